/*
 * Builds four dialogs and returns each as an unshown AlertDialog.Builder, so the caller must call
 * show() or create(). The rating and error-report dialogs read the stored user profile through
 * MySharedPreferences only when "send" is clicked. They pass that profile's email and phone, with
 * the taxi id and the isTaxis flag, to BDDRequest, and the string it returns picks the toast
 * shown. The share dialog fills a message with the given text and opens an SMS or email intent,
 * depending on the tag of the checked radio button. The notice dialog only shows a title, a
 * message and an OK button.
 */
package com.syrelio.everywhere;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import com.syrelio.everywhere.object.Utilisateur;

public class MyAlertDialog {
	
	/**
	 * Shared by every dialog of this class; each send click overwrites it with a new instance
	 * built on that dialog's context.
	 */
	static MySharedPreferences preferences;
	
	/**
	 * nom_taxi becomes the dialog title; taxi_id and isTaxis go unchanged to BDDRequest.noterTaxi.
	 */
	public static AlertDialog.Builder dialogNote(final Context context, final String nom_taxi, final String taxi_id, final boolean isTaxis) {
    	
    	AlertDialog.Builder adb = new AlertDialog.Builder(context);		
		
		LayoutInflater factory = LayoutInflater.from(context);		
		// The dialog_note layout must contain rating_bar_taxi, because the rating is read from
		// that view.
		final View alertDialogView = factory.inflate(R.layout.dialog_note, null);
        final RatingBar barre_vote = (RatingBar) alertDialogView.findViewById(R.id.rating_bar_taxi);
		
		adb.setView(alertDialogView)
			.setTitle(nom_taxi)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setPositiveButton(context.getResources().getString(R.string.btn_envoyer),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int so) {

						// Read at click time, so the value is whatever the user set before
						// pressing send.
						final float note_taxi = barre_vote.getRating();
						
                        //s'il a rentré une note on envois le vote
						if (note_taxi!=0) {
							// Reached only for a non-zero rating, so a bar left at zero stars
							// sends nothing.
							dialog.dismiss();	
							
							//utiliser les préférence de l'utilisateur
							preferences = new MySharedPreferences(context);												
							// When no profile was saved, email and phone come back as empty
							// strings, the defaults of getUserPreferences.
							Utilisateur utilisateur = preferences.getUserPreferences();

	                        // The rating goes as text, for example 3.5f becomes "3.5"; the string
	                        // returned by the request chooses which of the two toasts follows.
	                        if (BDDRequest.noterTaxi(String.valueOf(note_taxi), taxi_id, utilisateur.getEmail(), utilisateur.getTel(), isTaxis) == "") {
	                        	Toast.makeText(context, context.getResources().getString(R.string.info_note_envoyee), Toast.LENGTH_SHORT).show();
	                        	
	                        } else {
	                        	Toast.makeText(context, context.getResources().getString(R.string.erreur_envoi), Toast.LENGTH_SHORT).show();		
	                        }								
						}	
					}
				}
			)
			.setNegativeButton(context.getResources().getString(R.string.btn_annuler),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int so) {
						// cancel() rather than dismiss(), so any cancel listener the caller sets
						// on the built dialog also runs.
						dialog.cancel();
					}
				}
			);
		
		return adb;		
    }
	
	/**
	 * Same flow as dialogNote, but the dialog sends a reason and a free comment to
	 * BDDRequest.signalerErreur instead of a rating.
	 */
	public static AlertDialog.Builder dialogSignalerErreur(final Context context, final String taxi_id, final boolean isTaxis) {
    	
		AlertDialog.Builder adb = new AlertDialog.Builder(context);	
		LayoutInflater factory = LayoutInflater.from(context);
		final View alertDialogView = factory.inflate(R.layout.dialog_signaler_erreur, null);
		final EditText editTextCommentaire = (EditText) alertDialogView.findViewById(R.id.commentaire);
		final RadioGroup radioGroup_erreur = (RadioGroup) alertDialogView.findViewById(R.id.radioGroup_erreur);
        				
		adb.setView(alertDialogView)
			.setTitle(context.getResources().getString(R.string.titre_signaler_erreur))
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setPositiveButton(context.getResources().getString(R.string.btn_envoyer),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					
						int radioChecked = radioGroup_erreur.getCheckedRadioButtonId();        
                        RadioButton bouton_coché = (RadioButton) radioGroup_erreur.findViewById(radioChecked);
                        // The reason sent is the checked button's tag, not its label, so each
                        // option in dialog_signaler_erreur must carry a String tag.
                        String raison = (String) bouton_coché.getTag();
                        String commentaire = editTextCommentaire.getText().toString();
                        // Dismissed before the request, so the dialog has closed before the result
                        // toast appears.
                        dialog.dismiss();
                        
                        //utiliser les préférence de l'utilisateur
						preferences = new MySharedPreferences(context);												
						final Utilisateur utilisateur = preferences.getUserPreferences();
						
						// Argument order is taxi id, email, phone, reason, comment, flag.
						if (BDDRequest.signalerErreur(taxi_id, utilisateur.getEmail(), utilisateur.getTel(), raison, commentaire, isTaxis) == "") {
                            Toast.makeText(context, context.getResources().getString(R.string.info_erreur_signalee), Toast.LENGTH_SHORT).show();
                            
                        } else {
                        	Toast.makeText(context, context.getResources().getString(R.string.erreur_envoi), Toast.LENGTH_SHORT).show();		
                        }								
						
					}
				}
			)
			.setNegativeButton(context.getResources().getString(R.string.btn_annuler),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int so) {
						dialog.cancel();
					}
				}
			);
		return adb;
    }

	/**
	 * Has no inflated view and sends nothing; OK only closes it.
	 */
	public static AlertDialog.Builder dialogNonEnregistre(Context context, String titre , String message) {
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle(titre)
			.setIcon(android.R.drawable.ic_dialog_alert)
		    .setMessage(message)
			.setPositiveButton(context.getResources().getString(R.string.btn_ok), 
			    new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	dialog.dismiss();
			        }
			    }
			);
		return adb;
	}
	
	/**
	 * infos fills the format argument of the message body; isStations switches both body and
	 * subject to the station strings.
	 */
	public static AlertDialog.Builder dialogPartager(final Context context, final String infos, final boolean isStations) {		
		AlertDialog.Builder adb = new AlertDialog.Builder(context);		
		LayoutInflater factory = LayoutInflater.from(context);		
		final View alertDialogView = factory.inflate(R.layout.dialog_partager, null);
		
		final RadioGroup radioGroup_partage = (RadioGroup)alertDialogView.findViewById(R.id.radioGroup_partage);
				
		adb.setView(alertDialogView)
			.setTitle(context.getResources().getString(R.string.titre_partager))			
			.setIcon(android.R.drawable.ic_dialog_email)
			.setPositiveButton(context.getResources().getString(R.string.btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int so) {
						
						// Taxi wording is the default and is replaced just below when isStations
						// is true.
						String msg_body = context.getResources().getString(R.string.msg_body_taxi,infos);
						String email_subject = context.getResources().getString(R.string.email_subject_taxi);
						
						if (isStations) {
							msg_body = context.getResources().getString(R.string.msg_body_station,infos);
							email_subject = context.getResources().getString(R.string.email_subject_station);
						}
						
						
						int radioChecked = radioGroup_partage.getCheckedRadioButtonId();        
                        RadioButton bouton_coché = (RadioButton) radioGroup_partage.findViewById(radioChecked);
                        // The tag is parsed as a number: "1" selects SMS and "2" selects email;
                        // any other number reaches default, and a non-numeric tag throws
                        // NumberFormatException here.
                        int id_choix_partage = Integer.parseInt(bouton_coché.getTag().toString());
                        
                        dialog.dismiss();
                        //partager par sms ou par email
                        switch (id_choix_partage) {                               				
							case 1:
								// The SMS intent carries no recipient, only the body under the
								// "sms_body" extra and the messaging MIME type.
								Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
								smsIntent.putExtra("sms_body", msg_body);
								smsIntent.setType("vnd.android-dir/mms-sms");
								context.startActivity(smsIntent);										
								break;
								
							case 2:
								Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);		         
						        emailIntent.setType("text/plain");
						        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, email_subject);
						        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg_body);
								// The chooser lets the user pick any app that handles ACTION_SEND
								// for text/plain, not only mail clients.
								context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
								break;
							
							// An unknown choice closes the dialog without sharing anything.
							default:
								break;
						}		
					}
				}
			)
			.setNegativeButton(context.getResources().getString(R.string.btn_annuler),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int so) {
						dialog.cancel();
					}
				}
			);
		
		return adb;
	}
    

}
