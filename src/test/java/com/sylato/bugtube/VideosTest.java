/*
 * Exercises the Home, playlists and about sections of MainActivity, plus DescriVideoActivity and
 * VideosPlaylistActivity, under Robolectric. The tests check the rows each list shows, the paging
 * footer, the no-connection panel with its retry link, and the intents that taps fire. Each test
 * opens a section through abrir and gives esperar a condition, such as a row count or a panel
 * becoming visible, before asserting. Started activities are only recorded, so the test reads the
 * intent with getNextStartedActivity and, where the next screen matters, builds that activity
 * itself from the same intent. semConexao and comConexao bracket a load so the same screen is seen
 * failing and then recovering.
 */
package com.sylato.bugtube;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylato.bugtube.act.DescriVideoActivity;
import com.sylato.bugtube.act.MainActivity;
import com.sylato.bugtube.act.VideosPlaylistActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideosTest extends Base {

    /**
     * setup() takes the activity through create, start and resume. The section is selected
     * afterwards, and idle follows so the chosen fragment is attached before the caller looks up
     * its views.
     */
    private MainActivity abrir(int secao) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navegacao)).setSelectedItemId(secao);
        idle();
        return main;
    }

    private static String titulo(RecyclerView lista, int posicao, int id) {
        return ((TextView) item(lista, posicao).findViewById(id)).getText().toString();
    }

    /**
     * Loads the next page from the "see more" footer at the end of the list. The rows that the
     * adapter reports inserted and removed must add up to the new size, and the progress panel ends
     * hidden.
     */
    private static void verMais(RecyclerView lista) {
        // The old size is captured first, so both the wait and the final balance are measured
        // against it.
        int tamanho = lista.getAdapter().getItemCount();
        // A one-element array lets the anonymous observer update a counter that the enclosing
        // method reads.
        int[] informados = new int[1];
        // Worked case from the Home test: 11 rows before, of which the last is the footer, and 12
        // video rows after. If the adapter removes the footer (-1) and inserts two rows (+2), the
        // balance is 1, which equals 12 - 11.
        lista.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int inicio, int quantos) {
                informados[0] += quantos;
            }

            @Override
            public void onItemRangeRemoved(int inicio, int quantos) {
                informados[0] -= quantos;
            }
        });
        // The footer is taken to be the last row, so its tt_ver_mais link is clicked there.
        item(lista, tamanho - 1).findViewById(R.id.tt_ver_mais).performClick();
        esperar(() -> lista.getAdapter().getItemCount() != tamanho);
        // A change signalled with notifyDataSetChanged instead of range calls reaches neither
        // override, leaves the counter short and fails this check.
        assertEquals(lista.getAdapter().getItemCount() - tamanho, informados[0]);
        // The progress panel is looked up inside the list's parent view, so it must sit in the
        // same layout as the RecyclerView.
        assertFalse(visivel(((View) lista.getParent()).findViewById(R.id.ll_progresso)));
    }

    /** A tap on a video row, which the ripple layout hands to its child. */
    private static void tocar(View linha) {
        ((ViewGroup) linha.findViewById(R.id.caixa_video)).getChildAt(0).performClick();
    }

    @Test
    public void homeListaOsVideosEVerMaisTrazAProximaPagina() {
        MainActivity main = abrir(R.id.nav_home);
        RecyclerView lista = main.findViewById(R.id.recycler);
        esperar(() -> lista.getAdapter().getItemCount() > 0);

        // The first page of videos plus the see-more footer, which verMais then clicks.
        assertEquals(11, lista.getAdapter().getItemCount());
        assertEquals("Depurando erros comuns", titulo(lista, 0, R.id.titulo_video));
        assertEquals("12100 visualizações", titulo(lista, 1, R.id.numero_visu));
        assertEquals("Duração: 1:02:05", titulo(lista, 0, R.id.duracao));
        assertTrue(titulo(lista, 0, R.id.tempo_atras).endsWith("atrás"));
        assertFalse(visivel(main.findViewById(R.id.ll_progresso)));

        verMais(lista);
        // Paging adds exactly one row net: the footer gives way, and rows 10 and 11 are now both
        // videos.
        assertEquals(12, lista.getAdapter().getItemCount());
        assertEquals("Primeiro app em Java", titulo(lista, 10, R.id.titulo_video));
        assertEquals("Instalando o Android Studio", titulo(lista, 11, R.id.titulo_video));
    }

    @Test
    public void semConexaoMostraOPainelETentarNovamenteCarrega() {
        // The connection is cut before the activity is built, so the very first load already
        // fails.
        semConexao();
        MainActivity main = abrir(R.id.nav_home);
        esperar(() -> visivel(main.findViewById(R.id.ll_sem_net)));
        assertFalse(visivel(main.findViewById(R.id.ll_progresso)));

        comConexao();
        // Retry reloads in place: the same RecyclerView is expected to reach the full 11 rows and
        // the panel to hide.
        main.findViewById(R.id.tt_tentar_novamente).performClick();
        RecyclerView lista = main.findViewById(R.id.recycler);
        esperar(() -> lista.getAdapter().getItemCount() == 11);
        assertFalse(visivel(main.findViewById(R.id.ll_sem_net)));
    }

    @Test
    public void abrirUmVideoMostraSuaPaginaEAssistirAbreOVideo() {
        MainActivity main = abrir(R.id.nav_home);
        RecyclerView lista = main.findViewById(R.id.recycler);
        esperar(() -> lista.getAdapter().getItemCount() > 0);
        // Tapping only records the intent; the test reads it back and builds DescriVideoActivity
        // from it, so the page receives the same id_video extra.
        tocar(item(lista, 1));
        Intent aberto = shadowOf(main).getNextStartedActivity();
        assertEquals(DescriVideoActivity.class.getName(), aberto.getComponent().getClassName());
        assertEquals("video11", aberto.getStringExtra("id_video"));

        ActivityController<DescriVideoActivity> controle = Robolectric.buildActivity(DescriVideoActivity.class, aberto).setup();
        DescriVideoActivity pagina = controle.get();
        // ll_primario becoming visible marks a finished load, so the fields are read only after
        // that.
        esperar(() -> visivel(pagina.findViewById(R.id.ll_primario)));
        assertEquals("Publicando na loja", ((TextView) pagina.findViewById(R.id.titulo_video)).getText().toString());
        assertEquals("Aula 11: publicando na loja.", ((TextView) pagina.findViewById(R.id.txt_descricao)).getText().toString());
        assertEquals("12100 visualizações", ((TextView) pagina.findViewById(R.id.numero_visu)).getText().toString());
        assertTrue(((TextView) pagina.findViewById(R.id.txt_data)).getText().toString().startsWith("01/06/2026"));

        pagina.findViewById(R.id.btn_assistir).performClick();
        Intent assistir = shadowOf(pagina).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, assistir.getAction());
        assertEquals("https://youtu.be/video11", assistir.getDataString());

        // Home-as-up is simulated by passing a menu item with android.R.id.home; the page is
        // expected to finish itself.
        pagina.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(pagina.isFinishing());
    }

    @Test
    public void videoDesconhecidoMostraOPainelSemConexao() {
        // An id that matches no video is expected to fail the same way a lost connection does:
        // ll_sem_net is shown and ll_primario is not.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DescriVideoActivity.class).putExtra("id_video", "nada");
        DescriVideoActivity pagina = Robolectric.buildActivity(DescriVideoActivity.class, intent).setup().get();
        esperar(() -> visivel(pagina.findViewById(R.id.ll_sem_net)));
        assertFalse(visivel(pagina.findViewById(R.id.ll_primario)));
    }

    @Test
    public void playlistsPaginamEAbremSeusVideos() {
        MainActivity main = abrir(R.id.nav_playlists);
        RecyclerView lista = main.findViewById(R.id.recycler);
        esperar(() -> lista.getAdapter().getItemCount() > 0);
        // Playlists page the same way as videos: 11 rows at first, then 12 after verMais, with a
        // playlist name in the last row.
        assertEquals(11, lista.getAdapter().getItemCount());
        assertEquals("Curso de Android", titulo(lista, 0, R.id.nome));
        assertEquals("12", titulo(lista, 0, R.id.qtd_plays));
        verMais(lista);
        assertEquals(12, lista.getAdapter().getItemCount());
        assertEquals("Bastidores", titulo(lista, 11, R.id.nome));

        // The tapped playlist's id travels as id_playList. The VideosPlaylistActivity built from
        // that intent must show the row's name as its action-bar title.
        item(lista, 0).findViewById(R.id.caixa_playlist).performClick();
        Intent aberto = shadowOf(main).getNextStartedActivity();
        assertEquals("PLbugtube01", aberto.getStringExtra("id_playList"));
        VideosPlaylistActivity playlist = Robolectric.buildActivity(VideosPlaylistActivity.class, aberto).setup().get();
        assertEquals("Curso de Android", playlist.getSupportActionBar().getTitle());
        RecyclerView videos = playlist.findViewById(R.id.recycler);
        esperar(() -> videos.getAdapter().getItemCount() > 0);
        assertEquals(11, videos.getAdapter().getItemCount());
        assertEquals("Instalando o Android Studio", titulo(videos, 0, R.id.titulo_video));
        verMais(videos);
        assertEquals(12, videos.getAdapter().getItemCount());
        assertEquals("Depurando erros comuns", titulo(videos, 11, R.id.titulo_video));

        // After paging, row 11 is the last video, so this also checks that taps work on rows added
        // by verMais.
        tocar(item(videos, 11));
        assertEquals("video12", shadowOf(playlist).getNextStartedActivity().getStringExtra("id_video"));
        playlist.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(playlist.isFinishing());
    }

    @Test
    public void playlistsEVideosDeUmaPlaylistSemConexaoMostramOPainelETentarNovamenteCarrega() {
        semConexao();
        MainActivity main = abrir(R.id.nav_playlists);
        esperar(() -> visivel(main.findViewById(R.id.ll_sem_net)));
        // The playlist screen is built directly from hand-made extras while offline, so both it
        // and the playlists section start out failed.
        Intent intent = new Intent(main, VideosPlaylistActivity.class).putExtra("id_playList", "PLbugtube02").putExtra("nome_playList", "Firebase");
        VideosPlaylistActivity playlist = Robolectric.buildActivity(VideosPlaylistActivity.class, intent).setup().get();
        esperar(() -> visivel(playlist.findViewById(R.id.ll_sem_net)));

        comConexao();
        // Each screen has its own retry id, and each is retried and waited on separately before
        // the next.
        main.findViewById(R.id.tt_tentar_novamentePlay).performClick();
        RecyclerView lista = main.findViewById(R.id.recycler);
        esperar(() -> lista.getAdapter().getItemCount() == 11);
        playlist.findViewById(R.id.tt_tentar_novamenteVP).performClick();
        RecyclerView videos = playlist.findViewById(R.id.recycler);
        esperar(() -> videos.getAdapter().getItemCount() == 3);
        assertEquals("Layouts e Views", titulo(videos, 1, R.id.titulo_video));
        assertFalse(visivel(playlist.findViewById(R.id.ll_sem_net)));
    }

    @Test
    public void sobreMostraOCanal() {
        MainActivity main = abrir(R.id.nav_sobre);
        esperar(() -> visivel(main.findViewById(R.id.ll_primario)));
        assertEquals("BugTube", ((TextView) main.findViewById(R.id.txt_nome)).getText().toString());
        assertEquals("15300", ((TextView) main.findViewById(R.id.txt_subs)).getText().toString());
        assertEquals("482100", ((TextView) main.findViewById(R.id.txt_views)).getText().toString());
        assertEquals("Aulas de programação Android, do zero à loja.", ((TextView) main.findViewById(R.id.txt_descricao)).getText().toString());
        assertFalse(visivel(main.findViewById(R.id.ll_progresso)));
    }

    @Test
    public void sobreSemConexaoMostraOPainelETentarNovamenteCarrega() {
        semConexao();
        MainActivity main = abrir(R.id.nav_sobre);
        esperar(() -> visivel(main.findViewById(R.id.ll_sem_net)));
        comConexao();
        // The about section retries through its own link and counts ll_primario becoming visible
        // as success.
        main.findViewById(R.id.tt_tentar_novamenteSobre).performClick();
        esperar(() -> visivel(main.findViewById(R.id.ll_primario)));
    }

    @Test
    public void linksDoSobreAbremAWebSemOAppEContatosSaoCopiados() {
        MainActivity main = abrir(R.id.nav_sobre);
        // These links are tapped before strict mode is enabled, so their intents are recorded as
        // started even with no matching app.
        main.findViewById(R.id.ll_1).performClick();
        assertEquals("https://www.facebook.com/bugtube", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.ll_6).performClick();
        assertEquals("https://www.twitch.tv/bugtube", shadowOf(main).getNextStartedActivity().getDataString());
        // Tapping the channel name targets a specific app package instead of a plain web link.
        main.findViewById(R.id.txt_nome).performClick();
        Intent canal = shadowOf(main).getNextStartedActivity();
        assertEquals("com.google.android.youtube", canal.getPackage());

        // With no app for the link, WhatsApp's number and the e-mail address are copied instead.
        shadowOf(main.getApplication()).checkActivities(true);
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // which sends these contact links down the copy path.
        main.findViewById(R.id.ll_4).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("11900000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        main.findViewById(R.id.ll_5).performClick();
        // No activity is recorded for this link. The clipboard now holds the second copied value,
        // and a toast confirms the copy.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("contato@bugtube.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copiado para a área de transferência", ShadowToast.getTextOfLatestToast());
    }
}
