/*
 * Holds one agenda activity as four strings (id, title, end date and venue), set in the
 * constructor and read through getters.
 */
package com.bratevio.pamplonamegusta.agenda;

public class Actividad {
	
	String id;
	String titulo;
	String fechafin;
	String lugar;
	
	public Actividad(String id, String titulo, String fechafin, String lugar) {
		super();
		this.id = id;
		this.titulo = titulo;
		this.fechafin = fechafin;
		this.lugar = lugar;
	}
	
	
	
	public String getId() {
		return id;
	}



	public String getTitulo() {
		return titulo;
	}



	public String getFechaFin() {
		return fechafin;
	}



	public String getLugar() {
		return lugar;
	}



}
