/*
 * Static entry point that builds an Alert; construction alone displays the dialog, so the instance
 * is discarded.
 */
package com.galtevex.fboxnativeandroid;

public class AlertManager
{
	public static void Show(int alertId, String title, String message, String positiveButton, String neutralButton, String negativeButton)
	{
		new Alert(alertId, title, message, positiveButton, neutralButton, negativeButton);
	}
}
