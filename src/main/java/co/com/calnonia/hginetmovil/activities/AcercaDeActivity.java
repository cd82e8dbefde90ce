/*
 * Sets up the about screen. It loads the layout and installs the toolbar as the action bar, titled
 * with the app name and a fixed subtitle. It then copies the version text and each contact link
 * from Config into its own TextView. All of this runs once in onCreate, and nothing on the screen
 * is read back or changed afterwards.
 */
package co.com.calnonia.hginetmovil.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import co.com.calnonia.hginetmovil.Config;
import co.com.calnonia.hginetmovil.R;

/**
 * About screen: the app version and the developer's web, social and e-mail links.
 */
public class AcercaDeActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acerca_de);

        // The toolbar is made the support action bar before any getSupportActionBar() call, so
        // that those calls configure this toolbar's bar.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle("Acerca de");

        ((TextView) findViewById(R.id.acercade_textview_version)).setText(Config.getVersionDescripcion());
        ((TextView) findViewById(R.id.acercade_textview_web)).setText(Config.getUrlEmpresa());
        ((TextView) findViewById(R.id.acercade_textview_email)).setText(Config.getEmailEmpresa());
        ((TextView) findViewById(R.id.acercade_textview_facebook)).setText(Config.getUrlFacebook());
        ((TextView) findViewById(R.id.acercade_textview_twitter)).setText(Config.getUrlTwitter());
        ((TextView) findViewById(R.id.acercade_textview_youtube)).setText(Config.getUrlYoutube());
        ((TextView) findViewById(R.id.acercade_textview_linkedin)).setText(Config.getUrlLinkedin());
    }
}
