/*
 * Opens the about screen from the main screen's drawer and checks its version text, that the web
 * and mail rows link to the values Config gives, and that each of the four social rows carries
 * exactly one link.
 */
package co.com.calnonia.hginetmovil;

import android.widget.TextView;

import org.junit.Test;

import co.com.calnonia.hginetmovil.activities.AcercaDeActivity;

import static org.junit.Assert.assertEquals;

/** Job 9: the about screen (main screen drawer). */
public class MenuAcercaDeTest extends MenuTestBase {

    @Test
    public void muestraVersionYEnlaces() throws Exception {
        drawer(principal(80), 8);
        AcercaDeActivity acercaDe = follow(AcercaDeActivity.class);
        assertEquals("HGInet Móvil v2021.2 Rev2", texto(acercaDe, R.id.acercade_textview_version).getText().toString());
        TextView web = texto(acercaDe, R.id.acercade_textview_web), correo = texto(acercaDe, R.id.acercade_textview_email);
        assertEquals(Config.getUrlEmpresa(), web.getUrls()[0].getURL());
        assertEquals("mailto:" + Config.getEmailEmpresa(), correo.getUrls()[0].getURL());
        for (int id : new int[]{R.id.acercade_textview_facebook, R.id.acercade_textview_twitter, R.id.acercade_textview_youtube, R.id.acercade_textview_linkedin})
            assertEquals(1, texto(acercaDe, id).getUrls().length);
    }

    /**
     * More specific than the inherited texto(Activity, int), so calls with an AcercaDeActivity
     * resolve here and get the TextView itself, whose URL spans the test reads, rather than its
     * text.
     */
    private static TextView texto(AcercaDeActivity acercaDe, int id) {
        return acercaDe.findViewById(id);
    }
}
