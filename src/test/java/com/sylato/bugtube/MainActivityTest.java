/*
 * Checks under Robolectric that MainActivity opens on FragmentHome, and that selecting each
 * bottom-navigation item puts the matching fragment into the R.id.conteudo container. The two
 * arrays pair each menu id with its expected fragment class by index. The loop ends on home, so
 * the last step also covers returning to the first section.
 */
package com.sylato.bugtube;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import com.sylato.bugtube.act.MainActivity;
import com.sylato.bugtube.fragment.FragmentChat;
import com.sylato.bugtube.fragment.FragmentHome;
import com.sylato.bugtube.fragment.FragmentPlayList;
import com.sylato.bugtube.fragment.FragmentSobre;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class MainActivityTest extends Base {

    @Test
    public void abreNaHomeEMostraCadaSecao() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(atual(main) instanceof FragmentHome);

        BottomNavigationView navegacao = main.findViewById(R.id.navegacao);
        int[] secoes = {R.id.nav_playlists, R.id.nav_chat, R.id.nav_sobre, R.id.nav_home};
        Class<?>[] fragmentos = {FragmentPlayList.class, FragmentChat.class, FragmentSobre.class, FragmentHome.class};
        for (int i = 0; i < secoes.length; i++) {
            navegacao.setSelectedItemId(secoes[i]);
            idle();
            assertTrue(fragmentos[i].isInstance(atual(main)));
        }
    }

    /**
     * Returns the fragment that currently occupies R.id.conteudo, or null if none is attached
     * there.
     */
    private static Fragment atual(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.conteudo);
    }
}
