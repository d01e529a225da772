package com.syrelio.everywhere;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.everywhere.group.TabGroupActivity;
import com.syrelio.everywhere.object.History;
import com.syrelio.everywhere.sqlite.HistoryDBAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/************************************************************************************************************
*       L'activity TaxiActivity correspond  à l'onglet "Taxis".                                             *              
*       Cette activity permet de rechercher une ville proche d'un taxi grâce à la CustomAutoCompleteView    *       
*       Un historique des dernières recherches peut être consulter                                          *       
*       Le bouton Maps permet d'accéder à la carte                                                          *       
*       L'item connexion vérifie la connexion Internet et met à jour l'affichage                            *       
*       L'icone compte permet d'accéder à l'activity ConnexionActivity                                      *       
*************************************************************************************************************/

public class TaxiActivity extends Activity {
	private TextView connectionError;
	private HistoryDBAdapter historyDBAdapter;
	private ListView listViewHistorique;
	private boolean bool_historique_appels=false;
	private int historique_type_ville,historique_type_appel = 0;
	private InputMethodManager inputManager;
	private ProgressBar loading_villes;
		
	 /**
	 * TaxiActivity utilise la CustomAutoCompleteView pour la recherche d'une ville de taxi
	 */
   SimpleAdapter autoCompleteAdapter;
   private CustomAutoCompleteView autoComplete;
   /**
    * This handler is created when the activity is constructed on the main thread, so runnables
    * posted to it run on the UI thread. The search thread relies on that to update views.
    */
   private final Handler uiHandler = new Handler();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_taxi);      
        autoComplete = (CustomAutoCompleteView) findViewById(R.id.autocompletion);      
        // Suggestions need three characters, which matches the length>2 check in textChecker.
        autoComplete.setThreshold(3);
        // autoCompleteAdapter is still null at this point. A real adapter is set only when the
        // first city query returns.
        autoComplete.setAdapter(autoCompleteAdapter);
        autoComplete.addTextChangedListener(textChecker);
        
        /**
         * Gestion du clique de l'item ville dans l'autocomplete
         * Lorsque l'utilisateur clique sur une ville, la liste des taxi correspondants s'affiche
         */        
        autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	               public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {      
        	                   
        	                   /**cache le clavier lorsque l'utilisateur sélectionne une ville**/		             
        	                   if(inputManager.isAcceptingText()){
        	            		  inputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(),0);
        	            	   }
        	           	            
        	           		// Suggestion rows are the maps returned by BDDRequest.getCities. Their
        	           		// "id" and "label" values are passed on as "idCity" and "label", the
        	           		// same extra names the history list sends.
        	           		HashMap<String,String> search = (HashMap<String, String>) autoComplete.getAdapter().getItem(arg2); 
        	           		
        	                // Lancement de TaxiListActivity
        	           		Intent intentTaxiList = new Intent(getParent(),TaxiListActivity.class);
        	           		intentTaxiList.putExtra("idCity",search.get("id"));
        	           		intentTaxiList.putExtra("label",search.get("label"));        	    
        	                ((TabGroupActivity)  getParent() ).startChildActivity("TaxiListActivity",intentTaxiList);
   
        	               }
        	            } );

        // S'il n'y a pas de connexion Internet, on affiche un message pour le signaler
        connectionError = (TextView) findViewById(R.id.connectionError);
        connectionError.setText(getResources().getString(R.string.erreur_no_connexion));
        
        // This sets only the initial state. Connectivity is checked again only from the
        // "connection" menu item and on map or history clicks.
        if(CommonFunctions.isConnected(getApplicationContext())){
        	displayAutoComplete();
        }else{
        	hideAutoComplete();
        }
        
         /** Nous chargeons l'ensemble des appels effectués pour la recherche d'une ville **/        
         historique_type_ville = Integer.parseInt(getResources().getString(R.string.historique_type_ville));
         historique_type_appel = Integer.parseInt(getResources().getString(R.string.historique_type_appel));
         loadHistory(historique_type_ville);   
          
         // inputManager and loading_villes are assigned after the listeners above are registered.
         // This works because those listeners only fire after onCreate returns.
         inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
         loading_villes = (ProgressBar) findViewById(R.id.loading_villes);
        
         ImageButton button_map = (ImageButton) findViewById(R.id.button_map);

         /**
          * Ouverture de la carte suivant deux cas:
          * 1- Si une connexion internet est disponible, on ouvre la carte
          * 2- S'il n'y a pas de connexion internet, on affiche un message flash (Toast) pour le signaler
          */
         button_map.setOnClickListener(new View.OnClickListener() {
     		public void onClick(View v) {
     			Boolean connection = CommonFunctions.isConnected(getApplicationContext());
     			if(connection){
	     			Log.i("log_tag","connexion: active");   		
	     			Intent intentMap = new Intent(getParent(),MyMap.class);        	   
	     	           
	     	        ((TabGroupActivity)  getParent() ).startChildActivity("MyMap",intentMap);  			
     			 
	     		}else{
	     			 Toast toast =Toast.makeText(getApplicationContext(),getResources().getString(R.string.info_no_connexion), Toast.LENGTH_SHORT );
		             // The toast is centered, then shifted 10 pixels to the right.
		             toast.setGravity(Gravity.CENTER,10,0);
		             toast.show();
	     			Log.i("log_tag","connexion: inactive");
	     		}
     			
     		}
     	});
    }
    
     @Override
     public void onResume() {
         super.onResume();
        // History is read again from the database on every resume. bool_historique_appels chooses
        // call history over city-search history.
        if(bool_historique_appels){
         	loadHistory(historique_type_appel);
        }else{
        	loadHistory(historique_type_ville); 
        }
    }
    
    /**
	 * Défini les propriétés d'affichage si une connexion internet est présente
	 */    
    public void displayAutoComplete(){
    	 connectionError.setVisibility(View.GONE);
    	 autoComplete.setVisibility(View.VISIBLE);
    }
    
    /**
	 * Défini les propriétés d'affichage si aucune connexion internet n'est présente
	 */    
    public void hideAutoComplete(){
    	connectionError.setVisibility(View.VISIBLE);
        autoComplete.setVisibility(View.GONE);
    }
    
    /**
	 * Cette fonction affiche l'historique des recherches (ville ou appel taxi)
	 * suivant le type d'historique donné
	 */        
    public void loadHistory(int historique_type){
    	listViewHistorique = (ListView)findViewById(R.id.liste_historique);         
        List<String> listHistory = new ArrayList<String>();
      
        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>(); 
 
        Log.i("db","db load history");
        // The database adapter is created once and reused for every later reload.
        if(historyDBAdapter == null){
        	Log.i("db","db historydbadapter = null");
        	historyDBAdapter = new HistoryDBAdapter(getApplicationContext());
        }
        
        //On charge les historiques suivant le type d'historique: ville ou appel taxi  
        ArrayList<History> listItemHistory = historyDBAdapter.getListItemHistory(historique_type);
       
        // Nous vérifions que la liste d'historique n'est pas vide
        if(listItemHistory.isEmpty()){
	    	HashMap<String, String> map = new HashMap<String, String>(); 
            map.put("name",  getResources().getString(R.string.info_hist_vide));  
            listItem.add(map);
            SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.list_empty,      
       		         new String[] {"name"}, new int[] {R.id.txt_empty});  
            listViewHistorique.setAdapter(mSchedule);
	    }else{
	    	  // Rows built by Affichage must carry "city" for display and "id" for the click
	    	  // handler below.
	    	  listItem = Affichage.getListeHistoriqueForListView(this,listItemHistory);				
	          SimpleAdapter mSchedule = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.taxi_list_history,      
	       	        new String[] {"city"}, new int[] {R.id.text});  
	          listViewHistorique.setAdapter(mSchedule); 	
		   
	    	 /** Nous activons le filtrage des éléments de l'historique selon le texte tapé par l'utilisateur. **/
		       listViewHistorique.setTextFilterEnabled(true);
		       
		       
		       /**
		        * Nous définissons le comportement d'un clique sur l'un des villes de la liste d'historique
		        * Si une connexion internet est disponible, cela affiche la liste des taxis correspondants
		        * sinon un message flash (Toast) est émis pour le signaler à l'utilisateur
		        */
		       listViewHistorique.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		       	@Override
		       	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		       		// Connectivity is checked at click time because it may have changed since the
		       		// list was built.
		       		Boolean connection = CommonFunctions.isConnected(getApplicationContext());
		       		if(connection){
		       			 if(inputManager.isAcceptingText()){
		       				  inputManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(),0);
		       			 }
		       			 Intent intentTaxiList = new Intent(getParent(),TaxiListActivity.class);
		       			 TabGroupActivity parentActivity = (TabGroupActivity)  getParent();

		       			 @SuppressWarnings("unchecked")
		       			 HashMap<String, String> map = (HashMap<String, String>) listViewHistorique.getItemAtPosition(position);
		       			 intentTaxiList.putExtra("idCity",map.get("id"));
		       			 intentTaxiList.putExtra("label",map.get("city"));
		       			 parentActivity.startChildActivity("TaxiListActivity",intentTaxiList);
		       		}else{
		       		   Toast toast =Toast.makeText(getApplicationContext(),getResources().getString(R.string.info_no_connexion), Toast.LENGTH_SHORT );
		               toast.setGravity(Gravity.CENTER,10,0);
		               toast.show();
		       		}
		       	}
		       }); 
	    }
    }
    
     @Override
     /** 
     * Nous définissons le menu d'option pour l'onglet "Taxis".
     */
     public boolean onCreateOptionsMenu(Menu menu) {
	   getMenuInflater().inflate(R.menu.menu_taxi_tab, menu);
	   return true;
     }
    
     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
         switch (item.getItemId()) {
         
         case R.id.mon_compte:
        	    Intent intentConnexion = new Intent(getParent(),ConnexionActivity.class);
                ((TabGroupActivity)  getParent() ).startChildActivity("TaxiListActivity",intentConnexion);
           result = true;
           break;
         
         case R.id.connection:
        	 if(CommonFunctions.isConnected(getApplicationContext())){
        	 	displayAutoComplete();
        	 }else{
        		hideAutoComplete();
        	 }
           result = true;
           break;          
         default:
            // Returning false lets the framework handle items this menu does not own.
            result = false;
         }
             
         return result;
     }
     
     /**
 	 * Nous créons une nouvel objet TextWatcher. Son rôle est de vérifier si la requête est d'une taille acceptable.
 	 * Lorsque la chaine de caractères saisis par l'utilisateur remplit la condition, 
 	 * nous cherchons la correspondance dans la base de données
 	 */    
     final TextWatcher textChecker = new TextWatcher(){
    	 public void afterTextChanged (final Editable s){
    		 
    		 final String text = autoComplete.getText().toString();
    			// A query runs only when the text starts with a letter, accented ones included, and
    			// has at least 3 characters. For example, "Par" and "Évr" trigger a query, while "Pa"
    			// and "1Paris" do not.
    			if(text.matches("^\\p{L}.*") && text.length()>2){
    				loading_villes.setVisibility(View.VISIBLE);
    				// This catch covers only creating and starting the thread. Exceptions thrown
    				// inside run() do not reach it.
    				try{
    					// The database lookup runs off the UI thread. Each qualifying text change
    					// starts its own thread with its own result, shown only if the field still
    					// holds the text it was asked for.
    					Thread thread = new Thread() {
    						public void run(){
    							final ArrayList<Map<String,String>> cities=BDDRequest.getCities(text, getApplicationContext());
    							// The adapter, the view and the progress bar belong to the UI
    							// thread, so the result is handed over through uiHandler and not
    							// applied here.
    							uiHandler.post(new Runnable() {
        							public void run() {
        								if (text.equals(autoComplete.getText().toString())) {
        									autoCompleteAdapter = new SimpleAdapter(TaxiActivity.this, cities,R.layout.list_autocomplete, new String[]{"label"}, new int []{R.id.txt_city});
                    						autoComplete.setAdapter(autoCompleteAdapter);	                 
        								}
                    					loading_villes.setVisibility(View.GONE);
        								}
        							});
    						}
    					};
    					thread.start();
    				} catch(Exception e){
    				}
    			}
    	}
    	 
    	/**
     	* La signature de ces deux fonctions est obligatoire.
     	**/
    	public void 	beforeTextChanged (CharSequence s, int start, int count, int after){
    	}
    	public void onTextChanged (CharSequence s, int start, int before, int count){
    	}
    	
     };   
}
