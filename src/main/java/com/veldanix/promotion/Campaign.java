/*
 * Parses a campaign XML stream into an ordered list of App entries. It also keeps each app's
 * display count in the app's private SharedPreferences, one int per package name. The constructor
 * seeds every App's count from that store, or 0 when the app was never shown. increaseDisplayCount
 * raises the in-memory count and writes it back under the same key, so a Campaign parsed later
 * sees the new count.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The apps of a campaign document, in order:
 * <campaign><app package="..." image="http://..." limit="3" /></campaign>
 * Each app's display count is kept on the device, by package name.
 */
public class Campaign {
    // ----------------------------------------------------------------------------------------- //
    // Constants
    // ----------------------------------------------------------------------------------------- //
    static final String PREFERENCES = "com.veldanix.promotion.displays";

    // ----------------------------------------------------------------------------------------- //
    // Classes
    // ----------------------------------------------------------------------------------------- //
    public static class App {
        String packageName;
        String imageUrl;
        int displayLimit;
        /**
         * The count read from the device when the campaign was parsed; afterwards only
         * increaseDisplayCount changes it, and nothing in this class compares it with
         * displayLimit.
         */
        int displayCount;

        public String getPackageName() {
            return packageName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getDisplayLimit() {
            return displayLimit;
        }

        public int getDisplayCount() {
            return displayCount;
        }
    }

    // ----------------------------------------------------------------------------------------- //
    // Members
    // ----------------------------------------------------------------------------------------- //
    ArrayList<App> apps;

    // ----------------------------------------------------------------------------------------- //
    // Initializers
    // ----------------------------------------------------------------------------------------- //
    Campaign(Activity activity, InputStream document) throws Exception {
        apps = new ArrayList<App>();
        SharedPreferences displays = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // getElementsByTagName matches app elements at any depth, not only direct children of
        // campaign, and returns them in document order, which is the order apps keeps; a parse
        // error throws out of the constructor.
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(document)
                .getElementsByTagName("app");
        for (int i = 0; i < nodes.getLength(); ++i) {
            Element node = (Element) nodes.item(i);
            App app = new App();
            app.packageName = node.getAttribute("package");
            app.imageUrl = node.getAttribute("image");
            // A limit that is not an integer makes parseInt throw NumberFormatException, so one
            // bad entry fails the whole campaign instead of being skipped.
            app.displayLimit = Integer.parseInt(node.getAttribute("limit"));
            // Apps that list the same package read the same key, and each later show writes its
            // own App's count to that key.
            app.displayCount = displays.getInt(app.packageName, 0);
            apps.add(app);
        }
    }

    // ----------------------------------------------------------------------------------------- //
    // Public functions
    // ----------------------------------------------------------------------------------------- //
    public ArrayList<App> getApps() {
        // Returns the list itself, not a copy, so a caller that changes it changes this campaign.
        return apps;
    }

    public void increaseDisplayCount(Activity activity, App app) {
        app.displayCount++;
        // commit() writes synchronously on the calling thread, so the count is stored before this
        // returns; e.g. a count of 0 becomes 1, and the next Campaign parsed for that package
        // starts at 1.
        activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putInt(app.packageName, app.displayCount).commit();
    }
}
