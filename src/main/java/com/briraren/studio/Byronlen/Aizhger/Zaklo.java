package com.briraren.studio.Byronlen.Aizhger;

import android.support.v4.app.Fragment;

import com.briraren.studio.Beniley.Russellft.Lailkiee;

/**
 * Marklen's name editor: Lailkiee (and its statics) with Geoffrey as the font supplier.
 */
public class Zaklo extends Lailkiee {

    @Override
    protected Fragment Supplier() {
        return new Geoffrey();
    }
}
