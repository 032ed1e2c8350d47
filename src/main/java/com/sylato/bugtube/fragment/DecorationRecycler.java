/*
 * Stores a count, a pixel size and a border flag, each set once by the constructor, in a
 * RecyclerView item decoration.
 */
package com.sylato.bugtube.fragment;

import android.support.v7.widget.RecyclerView;

class DecorationRecycler extends RecyclerView.ItemDecoration {
    private int qtd;
    private int pixel;
    private boolean borda;

    public DecorationRecycler(int qtd, int pixel, boolean borda) {
        this.qtd = qtd;
        this.pixel = pixel;
        this.borda = borda;
    }
}
