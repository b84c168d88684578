package com.bratevio.pamplonamegusta.agenda;

/**
 * One agenda row: a category with its total when tipo is 0, or an event with its Actividad when
 * tipo is 1.
 */
public class InfoAgenda {

	//para mostrar un total y una categoria en la lista de categorias
	String total;
	String categoria;
	//para mostrar todos los datos de una actividad
	Actividad actividad;
	//para diferenciar si es una categoria o un evento
	//0 categoria, 1 evento
	int tipo;
	
	public InfoAgenda(String total, String categoria, Actividad actividad, int tipo) {
		super();
		this.total = total;
		this.categoria = categoria;
		this.actividad = actividad;
		this.tipo = tipo;
	}

	public String getTotal() {
		return total;
	}

	public String getCategoria() {
		return categoria;
	}

	public Actividad getActividad() {
		return actividad;
	}
	
	public int getTipo() {
		return tipo;
	}
	
}
