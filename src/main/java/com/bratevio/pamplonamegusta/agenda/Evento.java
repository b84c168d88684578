/*
 * One label and value row of the event detail list; the value may be null.
 */
package com.bratevio.pamplonamegusta.agenda;

public class Evento {
	
	String tipo;
	String elemento;
	
	public Evento(String tipo, String elemento) {
		super();
		this.tipo = tipo;
		this.elemento = elemento;
	}

	public String getTipo() {
		return tipo;
	}

	public String getElemento() {
		return elemento;
	}
	
	

}
