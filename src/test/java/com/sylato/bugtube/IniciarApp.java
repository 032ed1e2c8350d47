package com.sylato.bugtube;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sylato.bugtube.act.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as its host here does: MainActivity under Robolectric against the stand-ins, and
 * prints what the Home screen shows once loaded. Run with the README's start command.
 */
public class IniciarApp extends Base {

    @Test
    public void iniciar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView lista = main.findViewById(R.id.recycler);
        esperar(() -> lista.getAdapter().getItemCount() > 0);
        System.out.println("Início:");
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            TextView titulo = Base.item(lista, i).findViewById(R.id.titulo_video);
            System.out.println(titulo != null ? "  " + titulo.getText() : "  [" + main.getString(R.string.ver_mais) + "]");
        }
    }
}
