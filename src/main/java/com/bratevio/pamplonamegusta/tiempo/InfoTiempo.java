/*
 * Holds one day's forecast as strings, set in the constructor and read through getters: date, two
 * precipitation probabilities, maximum and minimum temperature, sky description, and the icon code
 * FichaTiempo puts into the AEMET icon URL.
 */
package com.bratevio.pamplonamegusta.tiempo;

public class InfoTiempo {
	String fecha;
	/**
	 * List rows display both probabilities, while the header displays only the first.
	 */
	String prob_precipitacion1;
	String prob_precipitacion2;
	String tempmax;
	String tempmin;
	String cielo;
	String imagen;
	
	public InfoTiempo(String fecha, String prob_precipitacion1,
			String prob_precipitacion2, String tempmax, String tempmin,
			String cielo, String imagen) {
		this.fecha = fecha;
		this.prob_precipitacion1 = prob_precipitacion1;
		this.prob_precipitacion2 = prob_precipitacion2;
		this.tempmax = tempmax;
		this.tempmin = tempmin;
		this.cielo = cielo;
		this.imagen = imagen;
	};
	
	public String getFecha(){
		return fecha;
	}
	
	public String getProbPrecipitacion1(){
		return prob_precipitacion1;
	}
	
	public String getProbPrecipitacion2(){
		return prob_precipitacion2;
	}
	
	public String getTempMax(){
		return tempmax;
	}
	
	public String getTempMin(){
		return tempmin;
	}
	
	public String getCielo(){
		return cielo;
	}
	
	public String getImagen(){
		return imagen;
	}

}
