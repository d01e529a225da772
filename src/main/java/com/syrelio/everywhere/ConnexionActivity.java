/*
 * Lets the user save or erase a name, e-mail and phone number kept in MySharedPreferences, and
 * shows whether such an account is stored. onCreate loads the layout, wires the save and clear
 * buttons, then fills the fields from the stored user when a name is present. Saving needs all
 * three fields non-empty. Both buttons switch the three icons and the account label together,
 * shown after a save and hidden after a clear or a failed check.
 */
package com.syrelio.everywhere;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrelio.everywhere.object.Utilisateur;

/**
 * 
 * Cette classe gère la connexion d'un utilisateur à l'application
 *
 */
public class ConnexionActivity extends Activity {

	private EditText user_nom;
	private EditText user_email;
	private EditText user_tel;

	private ImageView ic_nom;
	private ImageView ic_email;
	private ImageView ic_tel;
	
	private TextView compte_active;
	
	private Button btn_se_connecter;
	private Button btn_effacer;
	private MySharedPreferences preferences;
    /**
     * When the launching intent carries this extra, onCreate sets the layout directly; without it,
     * the layout is inflated through the parent activity.
     */
    private final String EXTRA = "isAccueil";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().hasExtra(EXTRA)) {
			setContentView(R.layout.connexion);
		}else {
			// This branch needs a parent activity, since the inflater is built from getParent().
			View viewToLoad = LayoutInflater.from(this.getParent()).inflate(R.layout.connexion, null);
	        this.setContentView(viewToLoad);
		}

		this.user_nom = (EditText)findViewById(R.id.user_nom);	        
		this.user_email = (EditText)findViewById(R.id.user_email);	        
		this.user_tel = (EditText)findViewById(R.id.user_tel);
		this.compte_active = (TextView)findViewById(R.id.compte_active);
		
		this.ic_nom = (ImageView)findViewById(R.id.ic_nom);
		this.ic_email = (ImageView)findViewById(R.id.ic_email);	
		this.ic_tel = (ImageView)findViewById(R.id.ic_tel);
		
		btn_se_connecter = (Button) findViewById(R.id.btnLogin);
		btn_effacer = (Button) findViewById(R.id.btn_effacer);
	
		// clic sur le bouton se connecter
		btn_se_connecter.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
			// Stores a fresh Utilisateur built from the three fields. When the check fails, it has
			// already marked the first empty field.
			if (verifierChampsOk()) {
				Utilisateur utilisateur = new Utilisateur();
				utilisateur.setNom(user_nom.getText().toString());
				utilisateur.setEmail(user_email.getText().toString());
				utilisateur.setTel(user_tel.getText().toString());
				preferences.setUserPreferences(utilisateur);
				Log.i("connexion", "utilisateur : "+ utilisateur.getNom()+" connecté");
				displayHideIcons(View.VISIBLE);
				compte_active.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_data_saved), Toast.LENGTH_LONG).show();
			} else {
				displayHideIcons(View.INVISIBLE);
				compte_active.setVisibility(View.GONE);
			}
			}
		});
		
		btn_effacer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				preferences.clearPreferences();
				Log.i("connexion", "données effacées");
				user_nom.setText("");
				user_email.setText("");
				user_tel.setText("");
				displayHideIcons(View.INVISIBLE);
				// GONE removes the label from the layout, while the icons stay INVISIBLE and keep
				// their space.
				compte_active.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.info_data_cleared), Toast.LENGTH_LONG).show();
			}
			});
		// The listeners read preferences only on a click, after onCreate returns; it must be set
		// before the estEnregistré() call below, which reads it.
		preferences = new MySharedPreferences (getApplicationContext());
		// si déja enregistré, on récupère les donnes
		if (estEnregistré()) {
			Utilisateur utilisateur = preferences.getUserPreferences();
			user_nom.setText(utilisateur.getNom());
			user_email.setText(utilisateur.getEmail());
			user_tel.setText(utilisateur.getTel());
			displayHideIcons(View.VISIBLE);
			compte_active.setVisibility(View.VISIBLE);
		} else {
			// The account label keeps its layout-defined visibility here.
			displayHideIcons(View.INVISIBLE);
		}

	
	}
	
	/**
	 * Retourne vrai si un nom est enregistré dans les préférences
	 * 
	 * @return
	 */
	public boolean estEnregistré() {
		// A stored user counts as registered when its name is non-empty; e-mail and phone are not
		// checked.
		Utilisateur utilisateur = preferences.getUserPreferences(); 
		return (!utilisateur.getNom().equals(""));
	}
	
	/**
	 * Checks name, then e-mail, then phone, and marks only the first empty one with an error and
	 * focus. Text made of spaces counts as filled, since only the length is tested.
	 */
	public boolean verifierChampsOk() {
		boolean ok = false;
		if(user_nom.getText().toString().length()==0){
			  user_nom.setError(getResources().getString(R.string.erreur_nom_req));
			  user_nom.requestFocus();
		} else if (user_email.getText().toString().length()==0){
			user_email.setError(getResources().getString(R.string.erreur_email_req));
			user_email.requestFocus();
		} else if (user_tel.getText().toString().length()==0){
			user_tel.setError(getResources().getString(R.string.erreur_mobile_req));
			user_tel.requestFocus();
		} else {
			ok = true;
		}
		return ok;
	}
	
	private void displayHideIcons(int visibility) {
		this.ic_nom.setVisibility(visibility);
		this.ic_email.setVisibility(visibility);
		this.ic_tel.setVisibility(visibility);
	}
}
