package com.bratevio.pamplonamegusta.visitar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratevio.pamplonamegusta.R;
import com.bratevio.pamplonamegusta.appApplication;
import com.bratevio.pamplonamegusta.clases.TextViewPlus;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

//----------------------------- VISITAR HOME -----------------------------//
public class VisitarHome extends SlidingFragmentActivity {
	
	//Variable global a la aplicación
	private appApplication aplicacion;
	ImageView imViewSeccion;
	ImageView imViewDestacado;
	TextViewPlus textViewDestacado;
		
		
	//FUNCION PRINCIPAL, PREPARA LAS IMAGENES DE LAS SUBSECCIONES
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.quevisitar);

	        aplicacion = (appApplication)this.getApplication();
	        aplicacion.trackPageGoogleAnalytics(this, "HomeVisitar");
	        
	        //Redondeamos las esquinas con un radio proporcional a la altura de cada imagen
	        imViewSeccion = (ImageView)findViewById(R.id.imageView4);
    
	        // The radius is height*120/640, 3/16 of the height: 640 px gives 120 and 480 gives 90.
	        // The division is on ints, so 100 px gives 18, already truncated before Math.round.
	        imViewSeccion.setImageBitmap(roundCornerImage(
	        		BitmapFactory.decodeResource(getResources(),R.drawable.pantalla_de_carga1_y_que_tengo_cerca),
	        		Math.round(BitmapFactory.decodeResource(getResources(),R.drawable.pantalla_de_carga1_y_que_tengo_cerca).getHeight()*120/640)));
	        
	        // The same field is reused for each of the four images, so it ends up holding
	        // imageView7.
	        imViewSeccion = (ImageView)findViewById(R.id.imageView5);
	        imViewSeccion.setImageBitmap(roundCornerImage(
	        		BitmapFactory.decodeResource(getResources(),R.drawable.imprescindibles),
	        		Math.round(BitmapFactory.decodeResource(getResources(),R.drawable.imprescindibles).getHeight()*120/640)));
	        
	        imViewSeccion = (ImageView)findViewById(R.id.imageView6);
	        imViewSeccion.setImageBitmap(roundCornerImage(
	        		BitmapFactory.decodeResource(getResources(),R.drawable.que_hacer_en_123_dias),
	        		Math.round(BitmapFactory.decodeResource(getResources(),R.drawable.que_hacer_en_123_dias).getHeight()*120/640)));
	        
	        imViewSeccion = (ImageView)findViewById(R.id.imageView7);
	        imViewSeccion.setImageBitmap(roundCornerImage(
	        		BitmapFactory.decodeResource(getResources(),R.drawable.paseos_por_la_ciudad),
	        		Math.round(BitmapFactory.decodeResource(getResources(),R.drawable.paseos_por_la_ciudad).getHeight()*120/640)));
	    	
			//CARGAMOS EL MENU Y CUADERNO
			cargarMenuyCuaderno();
		}

		//FUNCION QUE PREPARA EL MENU Y EL CUADERNO
		private void cargarMenuyCuaderno(){
			getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
			getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			setBehindContentView(R.layout.menu);
			getSlidingMenu().setSecondaryMenu(R.layout.cuaderno);
			// customize the SlidingMenu
			getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
			getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
			getSlidingMenu().setFadeDegree(0.35f);
			setSlidingActionBarEnabled(false);
		}
		
		/**
		 * Returns a new ARGB_8888 bitmap the size of src, with corners of radius round pixels. The
		 * mask is drawn first and the image second, so the image only shows where the mask is;
		 * reversing the two draws would lose the rounding.
		 */
		public Bitmap roundCornerImage(Bitmap src, float round) {
			// Source image size
			int width = src.getWidth();
			int height = src.getHeight();
			// create result bitmap output
			Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			// set canvas for painting
			Canvas canvas = new Canvas(result);
			// Starts fully transparent so the pixels outside the rounded mask stay see-through.
			canvas.drawARGB(0, 0, 0, 0);

			// configure paint
			final Paint paint = new Paint();
			// Smooths the curved edge of the mask, which carries over to the image edge.
			paint.setAntiAlias(true);
			// Only the opaque alpha of this colour matters; SRC_IN replaces it with the image
			// colours.
			paint.setColor(Color.BLACK);

			// configure rectangle for embedding
			final Rect rect = new Rect(0, 0, width, height);
			// The same rect is used as source and destination, so the image is copied 1:1 without
			// scaling.
			final RectF rectF = new RectF(rect);

			// draw Round rectangle to canvas
			canvas.drawRoundRect(rectF, round, round, paint);

			// create Xfer mode
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

			// draw source image to canvas
			canvas.drawBitmap(src, rect, rect, paint);

			// return final image
			return result;
		}
		
		//AÑADIMOS LA FUNCION PARA LLAMAR A LA SUBSECCIÓN QUE TENGO CERCA
		public void lanzarQuetengocerca(View v){

			Intent intent = new Intent(this,QuetengocercaVisitarActivity.class);
			startActivity(intent);
		}
		
		//AÑADIMOS LA FUNCION PARA LLAMAR A LA SUBSECCIÓN IMPRESCINDIBLES
		public void lanzarImprescindibles(View v){

			Intent intent = new Intent(this,ImprescindiblesActivity.class);
			startActivity(intent);
		}
		
		//AÑADIMOS LA FUNCION PARA LLAMAR A LA SUBSECCIÓN QUE HACER EN
		public void lanzarQuehaceren(View v){

			Intent intent = new Intent(this,QuehacerenActivity.class);
			startActivity(intent);
		}
		
		//AÑADIMOS LA FUNCION PARA LLAMAR A LA SUBSECCIÓN RUTAS POR LA CIUDAD
		public void lanzarRutasporlaciudad(View v){

			Intent intent = new Intent(this,RutasporlaciudadActivity.class);
			startActivity(intent);
		}
		
		//AÑADIMOS LA FUNCION PARA LLAMAR AL CUADERNO MAS ADELANTE
		public void micuaderno(View v){
			showSecondaryMenu();
		}

		//AÑADIMOS LA FUNCION PARA IR AL MENU PRINCIPAL
		public void irMenu(View v){
			toggle();
		}
	
}
