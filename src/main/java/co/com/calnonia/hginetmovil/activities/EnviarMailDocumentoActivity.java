/*
 * Sends a document by e-mail to an address typed by the user. The document is identified by the
 * TransaccionId and DocumentoId extras. The send menu item checks for a non-empty address and a
 * connection, then shows a progress dialog. A background thread passes the inputs to
 * DocumentoController.SendMailAsync through its static fields, runs it and waits for its boolean
 * result. The UI thread then shows success, or an error taken from SendMailAsync.exception or a
 * default text. Afterwards it clears the static context if that context still points to this
 * activity.
 */
package co.com.calnonia.hginetmovil.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import co.com.calnonia.hginetmovil.R;
import co.com.calnonia.hginetmovil.controllers.DocumentoController;
import co.com.calnonia.hginetmovil.helpers.Conexion;
import co.com.calnonia.hginetmovil.helpers.Popups;

import java.util.concurrent.ExecutionException;

public class EnviarMailDocumentoActivity extends BaseActionBarActivity {
    private EditText mEditTextMail;
    private String mIdTransaccion;
    private int mIdDocumento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enviar_mail_documento);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        getActionBarConfiguration();
        mEditTextMail = (EditText) findViewById(R.id.edit_text_mail_envio_documento);
        // Both extras come from the starting intent; getInt yields 0 if DocumentoId is absent,
        // while a missing extras bundle throws here.
        mIdTransaccion = getIntent().getExtras().getString("TransaccionId");
        mIdDocumento = getIntent().getExtras().getInt("DocumentoId");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Configuración de la Action Bar
     */
    private void getActionBarConfiguration() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setSubtitle(getResources().getString(R.string.title_activity_enviar_mail_documento));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sincronizacion_envio, menu);
        // The menu is shared with the sync screen; only the label of its sync item is changed to
        // the send text.
        MenuItem menuItem = menu.findItem(R.id.sync_settings);
        menuItem.setTitle(getResources().getString(R.string.enviar_settings));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.sync_settings:
                EnviarMailDocumento();
                return true;
            case R.id.back_settings:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Envía el documento al E-mail indicado
     */
    private void EnviarMailDocumento() {
        OcultarTeclado();
        // Trimmed, so an address of only spaces counts as empty and falls to the dialog at the
        // end.
        final String email_destinatario = mEditTextMail.getText().toString().trim();
        if (!email_destinatario.isEmpty()) {
            // When this check returns false nothing else happens here, and no progress dialog is
            // opened.
            if (Conexion.ValidarConexion(this, "", true, getResources().getString(R.string.title_activity_enviar_mail_documento))) {
                mProgressMessage.progressDialogLoadingShow(this, getString(R.string.ws_action_loading), getString(R.string.info));
                try {
                    // get() blocks until the task ends, so it is called from this separate thread
                    // rather than from the UI thread.
                    Thread t = new Thread() {
                        @Override
                        public void run() {
                            boolean result = false;
                            DocumentoController.SendMailAsync threadAsyncTask = new DocumentoController.SendMailAsync();
                            // The task takes its inputs from static fields of SendMailAsync, so
                            // they are assigned before execute().
                            DocumentoController.SendMailAsync.context = EnviarMailDocumentoActivity.this;
                            DocumentoController.SendMailAsync.transaccion = mIdTransaccion;
                            DocumentoController.SendMailAsync.documento = mIdDocumento;
                            DocumentoController.SendMailAsync.email_destino = email_destinatario;
                            // Any exception, including interruption, leaves result false and leads
                            // to the error branch.
                            try {
                                result = threadAsyncTask.execute().get();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Copied into a final local so the UI Runnable can read it.
                            final boolean wasSent = result;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (wasSent) {
                                        try {
                                            mProgressMessage.progressDialogClose();
                                            Popups.getDialogPersonalizado(EnviarMailDocumentoActivity.this, getResources().getString(R.string.title_activity_enviar_mail_documento),
                                                    "El documento ha sido enviado con éxito al E-mail " + email_destinatario).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            // The exception only carries the message for the
                                            // dialog. It uses SendMailAsync.exception's message
                                            // when set, else a fixed text.
                                            throw new Exception(DocumentoController.SendMailAsync.exception != null ? DocumentoController.SendMailAsync.exception.getMessage() : "Error al validar la compañía.");
                                        } catch (Exception e) {
                                            mProgressMessage.progressDialogClose();
                                            Popups.getDialogPersonalizado(EnviarMailDocumentoActivity.this, getResources().getString(R.string.auth_error), e.getMessage()).show();
                                        }
                                    }
                                    // Closes the progress dialog on both paths, after the branch
                                    // above may already have closed it.
                                    mProgressMessage.progressDialogClose();
                                    // Cleared only if it still refers to this activity, so a
                                    // context set later by another caller is left in place.
                                    if (DocumentoController.SendMailAsync.context == EnviarMailDocumentoActivity.this) {
                                        DocumentoController.SendMailAsync.context = null;
                                    }
                                }
                            });
                        }
                    };
                    t.start();
                } catch (Exception e) {
                    mProgressMessage.progressDialogClose();
                    e.printStackTrace();
                }
            }
        } else {
            // Shown when the trimmed address is empty; no connection check or send is attempted.
            Popups.getDialogPersonalizado(this, getResources().getString(R.string.title_activity_enviar_mail_documento), getResources().getString(R.string.empty_email_destino)).show();
        }
    }
}
