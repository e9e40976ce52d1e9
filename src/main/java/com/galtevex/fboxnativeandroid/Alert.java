/*
 * Shows a native Android alert dialog over the Unity activity and reports which button was tapped
 * back to Unity. The constructor stores its arguments and immediately calls Show, which moves
 * dialog building onto the UI thread of UnityPlayer.currentActivity. A button is added only when
 * its label is non-empty. A tap sends "OnClick" to the object named "FboxNativeAlert", with the
 * alert id and the button kind joined by "<;>", e.g. "7<;>neutral". The dialog cannot be
 * cancelled, so it closes only through one of the buttons it was given.
 */
package com.galtevex.fboxnativeandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

public class Alert
{
	/**
	 * Echoed back in every click message so the receiver can tell which alert was answered.
	 */
	private int alertId;
	private String title;
	private String message;
	private String positiveButton;
	private String neutralButton;
	private String negativeButton;
	
	public Alert(int alertId, String title, String message, String positiveButton, String neutralButton, String negativeButton)
	{		 
		this.alertId = alertId;
		this.title = title;
		this.message = message;
		this.positiveButton = positiveButton;
		this.neutralButton = neutralButton;
		this.negativeButton = negativeButton;		
		
		// Constructing an Alert is enough to display it; AlertManager relies on this and keeps no
		// reference.
		Show();
	}
	
	public void Show()
	{
		Activity activity = UnityPlayer.currentActivity;
        
		// Android dialogs must be created and shown on the UI thread, and the caller may be on
		// another thread.
		activity.runOnUiThread(new Runnable()
		{
			@Override public void run()             
			{                
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Back key and outside touches do not dismiss it, so a reply to Unity comes only
                // from a button tap.
                builder.setCancelable(false);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                
                // An empty label leaves the button out; the labels must not be null, since
                // length() is called on each of them.
                if(positiveButton.length() > 0)
                {
                	builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() 
					{
					     public void onClick(DialogInterface dialog, int which) 
					     {
					    	 // The payload is "<id><;>positive", e.g. alertId 3 gives
					    	 // "3<;>positive"; the other buttons differ only in the suffix.
					    	 UnityPlayer.UnitySendMessage("FboxNativeAlert", "OnClick", alertId + "<;>positive");
					     }
					});
                }
                
                if(neutralButton.length() > 0)
                {
                	builder.setNeutralButton(neutralButton, new DialogInterface.OnClickListener() 
					{
					     public void onClick(DialogInterface dialog, int which) 
					     {
					    	 UnityPlayer.UnitySendMessage("FboxNativeAlert", "OnClick", alertId + "<;>neutral");
					     }
					});
                }
                
                if(negativeButton.length() > 0)
                {
                	builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() 
					{
					     public void onClick(DialogInterface dialog, int which) 
					     {
					    	 UnityPlayer.UnitySendMessage("FboxNativeAlert", "OnClick", alertId + "<;>negative");
					     }
					});
                }
                
                AlertDialog dialog = builder.create();                        
                dialog.show();
			}
		});
	}
}
