/*
 * Prompts for a name in a non-cancelable dialog, stores it upper-cased with FontsID reset to 0,
 * then shows Zaklo, which reads both from preferences to draw the name. Cancel in the dialog
 * returns to Dave, and so does back when the supplier is closed.
 */
package com.briraren.studio.Byronlen.Gracillen;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.briraren.studio.Adler.Dave;
import com.briraren.studio.Byronlen.Aizhger.Zaklo;
import com.briraren.studio.Calumest.Jeankione;
import com.briraren.studio.R;

/**
 * Asks for a name, then shows the name editor Zaklo with no font chosen yet.
 * Back closes its font supplier when open, else returns to Dave.
 */
public class Marklen extends AppCompatActivity {

    Jeankione appPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        appPrefs = new Jeankione(this);
        // Checking the container instead of savedInstanceState means the prompt appears only while
        // no editor is shown; after recreation the restored Zaklo is found and no dialog opens.
        if (getSupportFragmentManager().findFragmentById(R.id.MainContainer) == null) {
            dialog();
        }
    }

    public void dialog() {
        final Dialog promptDialog = new Dialog(this);
        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promptDialog.setContentView(R.layout.promptlayout);

        final EditText TitleText = (EditText) promptDialog.findViewById(R.id.titletext);
        FrameLayout FL_Cancel = (FrameLayout) promptDialog.findViewById(R.id.FL_Cancel);
        FrameLayout FL_OK = (FrameLayout) promptDialog.findViewById(R.id.FL_OK);

        FL_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty name keeps the dialog open; a name of only whitespace passes this
                // check.
                if (!TitleText.getText().toString().equals("")) {
                    promptDialog.dismiss();
                    // Stored upper-cased, and Lailkiee lower-cases it again to find the letter
                    // files. The name and font id must be saved before Zaklo is added, because its
                    // onCreateView reads them at once.
                    appPrefs.setUserName(TitleText.getText().toString().toUpperCase());
                    appPrefs.setFontsID("0");
                    getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new Zaklo()).commit();
                }
            }
        });

        FL_Cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                promptDialog.dismiss();
                startActivity(new Intent(Marklen.this, Dave.class));
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        // Not cancelable, so back or an outside touch cannot dismiss it; only OK with text, or
        // Cancel, closes it.
        promptDialog.setCancelable(false);
        promptDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Zaklo.Rl_Supplier is the static field that Lailkiee sets in onCreateView, shared by
        // every editor instance.
        if (Zaklo.Rl_Supplier.getVisibility() == View.VISIBLE) {
            Zaklo.flyOutSupplier(Zaklo.Rl_Supplier, Zaklo.Rl_MainContainer);
        } else {
            startActivity(new Intent(this, Dave.class));
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
