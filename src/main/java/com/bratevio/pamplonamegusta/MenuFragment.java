/*
 * Builds the side menu as a list of eleven label and icon rows and routes each tap to the matching
 * screen. onActivityCreated fills a SampleAdapter with SampleItem entries in a fixed order.
 * getView binds each row and attaches a listener that switches on the row position, so the order
 * of the add calls must match the case numbers. Every tap first calls comprobarConexion on the
 * application. The agenda and weather entries then read the shared conectado flag and show a
 * warning dialog instead of starting their screen when it is false.
 */
package com.bratevio.pamplonamegusta;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bratevio.pamplonamegusta.agenda.FichaAgenda;
import com.bratevio.pamplonamegusta.clases.TextViewPlus;
import com.bratevio.pamplonamegusta.dormirycomer.QuetengocercaDormirycomer;
import com.bratevio.pamplonamegusta.servicios.FichaServicios;
import com.bratevio.pamplonamegusta.tiempo.FichaTiempo;
import com.bratevio.pamplonamegusta.transporte.FichaTransporte;
import com.bratevio.pamplonamegusta.visitar.ImprescindiblesActivity;
import com.bratevio.pamplonamegusta.visitar.QuehacerenActivity;
import com.bratevio.pamplonamegusta.visitar.QuetengocercaVisitarActivity;
import com.bratevio.pamplonamegusta.visitar.RutasporlaciudadActivity;
import com.bratevio.pamplonamegusta.visitar.VisitarHome;

public class MenuFragment extends ListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// Inflated with no parent, so the root layout parameters of menu_list are not applied
		// against a container.
		return inflater.inflate(R.layout.menu_list, null);
	}
	
	/**
	 * Adapter that inflates its own rows, so the resource id passed to ArrayAdapter is 0 and is
	 * never used.
	 */
	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one and inflates menu_row only for new
			// rows.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_row, null);
			}
			
			ImageView icon = (ImageView) convertView
					.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconRes);
			
			TextViewPlus title = (TextViewPlus) convertView.findViewById(R.id.row_title);			
			title.setText(getItem(position).tag);
			// Captured as final locals so the anonymous listener below can reach the application
			// state and string resources when a tap happens.
			final appApplication aplicacion=(appApplication)getActivity().getApplication();
			final Resources r=getResources();
			// A new listener is set on every bind, replacing the one left on a recycled row, so a
			// tap always acts on the position this row currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Called on every tap before any branch, including cases 9 and 10, which then
					// read aplicacion.conectado.
					aplicacion.comprobarConexion();
					// Cases follow the add order in onActivityCreated. For example, position 8 is
					// the fourth-from-last add, transport, and position 10 is the last add,
					// weather. Inserting a menu row without shifting these cases would open the
					// wrong screens.
					switch(position){
					case 0:						
						startActivity(new Intent(getActivity(),Principal.class));						
						break;
					case 1:							
							startActivity(new Intent(getActivity(),VisitarHome.class));						
						break;
					case 2:
						startActivity(new Intent(getActivity(),QuetengocercaVisitarActivity.class));
						break;
					case 3:
						startActivity(new Intent(getActivity(),ImprescindiblesActivity.class));
						break;
					case 4:
						startActivity(new Intent(getActivity(),QuehacerenActivity.class));
						break;
					case 5:
						startActivity(new Intent(getActivity(),RutasporlaciudadActivity.class));
						break;
					case 6:						
						startActivity(new Intent(getActivity(),QuetengocercaDormirycomer.class));
						break;
					case 7:
						startActivity(new Intent(getActivity(),FichaServicios.class));
						
						break;
					case 8:
						startActivity(new Intent(getActivity(),FichaTransporte.class));						
						break;
					case 9:
						// When offline, a dialog that cannot be dismissed by back or outside taps
						// is shown; its only button closes it, and the agenda screen is not
						// started.
						if (!aplicacion.conectado ){
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(r.getString(R.string.aviso)).setMessage(r.getString(R.string.necesariointernet))
							.setCancelable(false).setNegativeButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
					        			   dialog.cancel();
					        		   }
					        	   });
							AlertDialog alert = builder.create();        		     
							alert.show();
						}else{
							startActivity(new Intent(getActivity(),FichaAgenda.class));
						}
						break;
					case 10:
						// Same offline guard as case 9, here protecting the weather screen.
						if (!aplicacion.conectado ){
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(r.getString(R.string.aviso)).setMessage(r.getString(R.string.necesariointernet))
							.setCancelable(false).setNegativeButton("OK",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
					        			   dialog.cancel();
					        		   }
					        	   });
							AlertDialog alert = builder.create();        		     
							alert.show();
						}else{
							startActivity(new Intent(getActivity(),FichaTiempo.class));
						}
						break;					
					}
				}
			});
			
			return convertView;
			
		}

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The hosting activity is used as the adapter context, so rows are inflated with its
		// theme.
		SampleAdapter adapter = new SampleAdapter(getActivity());
		// Labels come from string resources, so the menu follows the device language. Several
		// submenu entries use the same blank icon, ic_vacio.
		adapter.add(new SampleItem(getResources().getString(R.string.home), R.drawable.ic_menu_home));
		adapter.add(new SampleItem(getResources().getString(R.string.visitar), R.drawable.ic_menu_quevisitar));
		
		adapter.add(new SampleItem(getResources().getString(R.string.quetengocerca), R.drawable.ic_vacio));		
		adapter.add(new SampleItem(getResources().getString(R.string.imprescindibles), R.drawable.ic_vacio));		
		adapter.add(new SampleItem(getResources().getString(R.string.quehaceren), R.drawable.ic_vacio));
		adapter.add(new SampleItem(getResources().getString(R.string.rutasporlaciudad), R.drawable.ic_vacio));
		
		adapter.add(new SampleItem(getResources().getString(R.string.dormirycomer), R.drawable.ic_menu_dormirycomer));
		adapter.add(new SampleItem(getResources().getString(R.string.servicios), R.drawable.servicios));
		adapter.add(new SampleItem(getResources().getString(R.string.transporte), R.drawable.ic_menu_transporte));
		adapter.add(new SampleItem(getResources().getString(R.string.agenda), R.drawable.ic_menu_agenda));
		adapter.add(new SampleItem(getResources().getString(R.string.tiempo), R.drawable.ic_menu_tiempo));
		
		// Once the adapter is attached, the list shows the eleven rows in the order added.
		setListAdapter(adapter);
	}
	
	/**
	 * Plain holder for one menu row. tag is the displayed label, and iconRes is the drawable id
	 * that getView sets on the row icon.
	 */
	private class SampleItem {
		public String tag;
		public int iconRes;
		public SampleItem(String tag, int iconRes) {
			this.tag = tag; 
			this.iconRes = iconRes;
		}
	}

}
