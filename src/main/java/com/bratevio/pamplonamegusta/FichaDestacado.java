/*
 * Shows a detail screen for the featured item held on the application object, filling a title, a
 * body text and an image with one of two fixed contents: a gastronomy and shopping text or a
 * Christmas text. onCreate inflates the layout, finds the three views, reads the item's type from
 * the JSON in appApplication.destacadoactivo, and branches first on that type and then on the
 * device language. Spanish, French and Basque have their own strings, and any other language falls
 * back to English. The last step of onCreate sets up two sliding side panels, which micuaderno and
 * irMenu later open, so those handlers rely on that setup having run.
 */
package com.bratevio.pamplonamegusta;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratevio.pamplonamegusta.clases.TextViewPlus;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class FichaDestacado extends SlidingFragmentActivity{
	/**
	 * Application object cast from getApplication; it supplies both the featured item JSON and the
	 * device language used to choose the texts.
	 */
	private appApplication aplicacion;
	/**
	 * The views are looked up once in onCreate and written only there, so the screen content is
	 * fixed for the life of the activity.
	 */
	TextViewPlus titulo;
	TextViewPlus texto;
	ImageView imagenRecurso;
	@Override
	public void onCreate(Bundle savedInstanceState){	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ficha_destacado);
		aplicacion=(appApplication)getApplication();
		titulo=(TextViewPlus)findViewById(R.id.titulo);
		texto=(TextViewPlus)findViewById(R.id.textoRecurso);
		imagenRecurso=(ImageView)findViewById(R.id.imagenRecurso);
		// Starts empty so that a failed lookup below still leaves a non-null string for
		// equalsIgnoreCase, which then picks the Christmas branch.
		String tipo="";
		// Any exception is swallowed, including a NullPointerException when destacadoactivo is
		// null or a JSONException when "tipo" or its "text" key is missing, and tipo stays empty.
		try {
			tipo=aplicacion.destacadoactivo.getJSONObject("tipo").getString("text");
		} catch (Exception e) {				
		}
		// Only a type string equal to "5" selects the gastronomy content. Every other value,
		// including the empty default, goes to the else branch, so an unknown type from the server
		// shows the Christmas text rather than failing.
		if(tipo.equalsIgnoreCase("5")){ //es gastronomía             
        	imagenRecurso.setImageDrawable(getResources().getDrawable(R.drawable.gastronomia));
        	// The language code is compared exactly, one code per branch, and idiomaDispotivo is
        	// called again for each test. For example, a device reporting "de" fails all three
        	// tests and gets the English text.
        	if(aplicacion.idiomaDispotivo().equals("es")){				
            	titulo.setText("Gastronomía y compras");            	
            	// Paragraphs are separated by "\r\n\r\n", which shows as a blank line between them
            	// in the text view.
            	texto.setText("Uno de los principales atractivos de Pamplona, sin duda, es la gastronomía. Aquí nos gusta comer muy bien.\r\n" + 
            			"\r\n" + 
            			"Para abrir boca, lo mejor es “potear” por las calles del Casco Antiguo y probar algunos de sus famosos pintxos. Te van a encantar. Además, los jueves por la noche el ambiente está servido con el popular “Juevintxo”: pote y tapa a un precio más reducido. No te lo pierdas.\r\n" + 
            			"\r\n" + 
            			"Te recomendamos que pruebes alguno de los productos naturales que ofrece nuestra tierra. Tienes una amplia variedad para elegir: menestra de verduras de La Ribera, pimientos del piquillo, espárragos, carne de cordero o de ternera, queso del Roncal… Todo disponible en los más de150 bares y restaurantes que abren sus puertas para ti.\r\n" + 
            			"\r\n" + 
            			"Y para acompañar la comida, elige un buen vino con Denominación de Origen Navarra: tinto, blanco, rosado o moscatel. Y si te gustan los licores no puedes irte de Pamplona sin probar el pacharán.\r\n" + 
            			"\r\n" + 
            			"Puedes adquirir muchos de los productos típicos de Pamplona, tanto frescos como en conserva, en la mayoría de las tiendas de alimentación o en los mercados de la ciudad.\r\n" + 
            			"\r\n" + 
            			"Y si te apetece ir de compras, acércate sin prisas al Casco Antiguo o a los Ensanches. Tienes a tu disposición una oferta comercial muy variada: moda, hogar, joyerías, relojerías, artículos de regalo… Lo tienes todo. ");
            }else
            	if(aplicacion.idiomaDispotivo().equals("fr")){				
                	// French variant; title and body are always set together, so the two views
                	// never mix languages.
                	titulo.setText("Gastronomie et achats");            	
                	texto.setText("Un des grands charmes de Pamplona est sans nul doute sa gastronomie. Car ici nous aimons bien manger.\r\n" + 
                			"\r\n" + 
                			"Pour ouvrir l’appétit, le mieux est de faire la tournée des bars de la vieille vile pour y déguster ses célèbres tapas ou, comme on dit ici, « potear ». Vous allez adorer. De plus, le jeudi soir, l’ambiance est chaude grâce au populaire « Juevintxo » : un verre de vin et une tapa à petit prix. À ne pas manquer !\r\n" + 
                			"\r\n" + 
                			"Nous vous recommandons de goûter quelques-uns des produits naturels de notre région. Vous aurez l’embarras du choix ! Légumes de La Ribera, poivrons du piquillo, asperges, viande d’agneau ou de veau, fromage de Roncal… Tout cela et plus encore dans les quelque 150 bars et restaurants qui ouvrent leurs portes pour vous.\r\n" + 
                			"\r\n" + 
                			"Pour accompagner le repas, choisissez un bon vin AOC Navarra : rouge, blanc, rosé ou muscat. Et si vous aimez les liqueurs, ne quittez pas Pamplona sans goûter le pacharan.\r\n" + 
                			"\r\n" + 
                			"Vous pourrez acheter les produits typiques de Pamplona, soit frais, soit en conserve, dans la plupart des épiceries ou sur les marchés de la ville.\r\n" + 
                			"\r\n" + 
                			"Et vous aimez le shopping, attardez-vous dans la vieille ville et ses abords, où vous trouverez une offre commerciale variée : mode, articles pour la maison, bijoux, horlogerie, cadeaux… de quoi vous combler ! ");
                }else
                	if(aplicacion.idiomaDispotivo().equals("eu")){				
                    	// Basque variant, chosen by the code "eu".
                    	titulo.setText("Ongi jatea gustatzen zaigu");    
                    	texto.setText("Iruñearen xarma nagusietako bat gastronomia da, dudarik gabe. Hemen oso ongi jatea gustatzen zaigu.\r\n" + 
                    			"\r\n" + 
                    			"Ahobizarra kentzeko, Alde Zaharrean tragoxka batzuk jotzea da hoberena, eta bertako pintxo famatuetako batzuk dastatzea. Xora-xora eginda geldituko zara! Gainera, ostegun gauetan, giro ezin hobea egoten da Juevintxo ezagunarekin: baxoerdia eta pintxoa batera, prezio merkeagoan. Ez galdu aukera!\r\n" + 
                    			"\r\n" + 
                    			"Aholkatzen dizugu gure lurrak eskaintzen dituen produktu naturaletako bat dastatzea. Baduzu non aukeratu: Erriberako barazki-menestra, pikillo piperrak, zainzuriak, bildoskia edo txahalkia, Erronkariko gazta... Hori dena eskainita 150etik gora taberna eta jatetxe dituzu, non ateak zabal-zabalik aurkituko baitituzu.\r\n" + 
                    			"\r\n" + 
                    			"Eta janaria laguntzeko, ardo on bat aukeratzen ahal duzu, Nafarroako Jatorrizko Deiturakoa: beltz, zuri, gorri edota moskatela. Eta likoreak atsegin badituzu, ezin Iruñetik alde egin patxarana dastatu gabe!\r\n" + 
                    			"\r\n" + 
                    			"Bestalde Iruñeko janari-denda gehienetan eta hiriko merkatuetan erosi ahalko dituzu hemengo produktu tipikoak, hala freskoak nola kontserbakoak.\r\n" + 
                    			"\r\n" + 
                    			"Eta gustuko baduzu erosketetan aritzea, patxadan hartu, eta Alde Zaharrera hurbildu, edo Zabalguneetara. Aukera zabala duzu dendetan: moda, etxeko gauzak, bitxi-dendak eta erloju-dendak, opariak... Den-dena duzu eskura. ");
                    }else{
                    	// English fallback for any language code other than "es", "fr" or "eu".
                    	titulo.setText("We like to eat well");
                    	texto.setText("Food is undoubtedly one of Pamplona's chief attractions. We like to eat well here.\r\n" + 
                    			"\r\n" + 
                    			"To whet your appetite, there is nothing like a tour of the bars in the Old Quarter to taste their famous pintxos (tapas). You'll love them. In addition, on Thursday evenings there is a great atmosphere thanks to the 'Juevintxo' —wine and tapas at reduced prices. Don't miss it.\r\n" + 
                    			"\r\n" + 
                    			"We recommend that you try some of the natural products from our land. You have a wide variety to choose from: menestra made with vegetables from La Ribera, piquillo red peppers, asparagus, lamb, beef, Roncal cheese... All available in the more than 150 bars and restaurants that open their doors to you.\r\n" + 
                    			"\r\n" + 
                    			"And to accompany the food, choose a good D.O. Navarra wine: red, white, rosé or muscat. And if you are fond of liqueurs you can't leave without tasting the local pacharán.\r\n" + 
                    			"\r\n" + 
                    			"You can purchase many of the typical products of Pamplona, both fresh and canned, in most grocery stores and in the city's markets.\r\n" + 
                    			"\r\n" + 
                    			"And if you feel like shopping, take a leisurely stroll around the Old Quarter and the Ensanches. There is an ample variety of shops at your disposal. fashion, home accessories, jewellery, watches, gift items... everything is there.");
                    }
        }else{  
        	// Default content for every type other than "5". It uses a different drawable from the
        	// gastronomy branch, and its language selection follows the same order as above.
        	imagenRecurso.setImageDrawable(getResources().getDrawable(R.drawable.pantalla_de_carga2_e_imprescindibles));
        	if(aplicacion.idiomaDispotivo().equals("es")){            		
            	titulo.setText("PAMPLONA NAVIDAD");            	
            	texto.setText("Pamplona recibe cada año la Navidad con las calles iluminadas, con la sonrisa propia de unas fechas entrañables y con un programa lleno de actividades para todos los públicos. Sus rincones y plazas se convierten en una gran reunión familiar en la que compartir la alegria de estos días festivos y dar la bienvenida al nuevo año de forma muy especial. Una variada oferta gastronómica, visitas guiadas temáticas, música y animación en la calle, teatro, exposiciones, cine o degustaciones son parte de la oferta con la que Pamplona decora la Navidad.");
            }else
            	if(aplicacion.idiomaDispotivo().equals("fr")){				
                	titulo.setText("NOËL À PAMPLONA");            	
                	texto.setText("Pamplona reçoit chaque année Noël avec des rues profusément éclairées, le sourire attendri que suscite cette date et une programme débordant d’activités pour tous les publics. Sur ses places et dans ses lieux populaires se forme une espèce de grande réunion familiale où chacun peut partager l’allégresse de ces fêtes et donner la bienvenue à la nouvelle année comme il se doit. Une offre gastronomique variée, des visites guidées à thème, de la musique et de l’animation dans les rues, du théâtre, des expos, du cinéma ou encore des dégustations, tels sont les ornements avec lesquels Pamplona agrémente la période de Noël.");
                }else
                	if(aplicacion.idiomaDispotivo().equals("eu")){				
                    	titulo.setText("IRUÑA EGUBERRIA");   
                    	texto.setText("Iruñeak, urtero, Eguberria hartzen du kaleak argiztaturik, egun xarmagarriek ohi duten irribarrearekin eta jende guztiarendako jarduera-programa oparo batekin. Hiriko txokoak eta plazak familiendako topagune handi bihurtzen dira, oso aproposa jaiegunotako alaitasuna partekatzeko eta urte berriari modu oso berezi batez ongietorria emateko. Gastronomia-eskaintza askotarikoa, bisita gidatu tematikoak, musika eta animazioa kalean, antzerkia, erakusketak, zinema edota dastatzeak, horra hor besteak beste zer eskaintza prestatu duen Iruñeak Eguberria apaintzeko.");
                    }else{
                    	// English fallback for the Christmas content, reached by any language code
                    	// not matched above.
                    	titulo.setText("PAMPLONA CHRISTMAS");
                    	texto.setText("Every year, Pamplona welcomes Christmas with brightly-lit streets, an appropriate smile for such festive season, and a programme filled with activities for one and all. Its corners and squares turn into a large family reunion in which to share the joy of this holiday and to welcome the new year in a very special way. A varied cuisine, themed guided tours, music and street animation, theatre, exhibitions, films and tastings are part of the events with which Pamplona decorates Christmas.");
                    }
        }       
    	
        // Runs inside onCreate after the main content is set, so both side panels are configured
        // before the user can swipe or tap to open them.
        cargarMenuyCuaderno(); 
		
		
	}

  	/**
  	 * Configures the sliding menu for this activity. The left panel uses the menu layout and the
  	 * right panel the notebook layout, and both can be dragged open from anywhere on the screen.
  	 */
  	private void cargarMenuyCuaderno(){
  		// Con esto se setea el menú lateral izquierdo
  		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT); //2 menus: izquierdo y derecho
  		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); //se puede deslizar desde toda la pantalla

  		// set the Behind View
  		setBehindContentView(R.layout.menu); //indicamos el layout el el menu izquerdo

  		// customize the SlidingMenu
  		getSlidingMenu().setSecondaryMenu(R.layout.cuaderno); //indicamos el layout el el menu derecho
  		
  		
  		// Shadow width and behind offset come from dimension resources. The offset is how much of
  		// the main screen stays visible while a panel is open, so it can differ per screen size.
  		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
  		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
  		// Strength of the fade applied while a panel slides, given as 0.35 on a 0 to 1 scale.
  		getSlidingMenu().setFadeDegree(0.35f);
  		setSlidingActionBarEnabled(false); //no hay barra de acción
  	}
  	
  	/**
  	 * Opens the right-hand notebook panel. It takes a View so that a layout can bind it as a click
  	 * handler, and it works only because setSecondaryMenu was called during onCreate.
  	 */
  	public void micuaderno(View v){ 
  		showSecondaryMenu(); //despliega el menu secundario (mi cuaderno)
  	}
  	
  	/**
  	 * Opens the left menu if it is closed and closes it if it is open, so the same control serves
  	 * both actions.
  	 */
  	public void irMenu(View v){
  		toggle();//abre o cierra el menú lateral
  	}
   

}
