/*
 * Hosts Lailkiee and routes the back key. When the font supplier panel is visible it slides that
 * panel out; otherwise it opens Dave and finishes itself.
 */
package com.briraren.studio.Beniley.Candiley;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.briraren.studio.Adler.Dave;
import com.briraren.studio.Beniley.Russellft.Lailkiee;
import com.briraren.studio.R;

/**
 * Shows the name editor Lailkiee. Back closes its font supplier when open, else returns to Dave.
 */
public class Coverailey extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Skipped on recreation, when the fragment manager restores the editor itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new Lailkiee()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the static views that Lailkiee assigns in onCreateView, so the editor's view must
        // have been created first.
        if (Lailkiee.Rl_Supplier.getVisibility() == View.VISIBLE) {
            Lailkiee.flyOutSupplier(Lailkiee.Rl_Supplier, Lailkiee.Rl_MainContainer);
        } else {
            Intent intent = new Intent(this, Dave.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }
}
