/*
 * Drives the chat screens end to end under Robolectric. Each test writes posts, comments and
 * profiles into the database and opens the Chat tab of MainActivity. It then answers the login
 * dialog, either by going on without signing in or by feeding it a Google sign-in result. Finally
 * it taps rows and checks both what the list shows and what was written back. Helpers locate the
 * login dialog, find rows by their text after a full-height layout, and compare an icon's tint.
 * The comment tests reach ComentariosChatActivity by capturing the intent that the post row starts
 * and building that activity from it.
 */
package com.sylato.bugtube;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.sylato.bugtube.act.ComentariosChatActivity;
import com.sylato.bugtube.act.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends Base {

    /**
     * Set by abrirChat and read by the helpers that tap through it, so abrirChat must run first in
     * each test.
     */
    private MainActivity main;
    private RecyclerView lista;

    /** Writes a node as the channel's admin would. */
    private static void gravar(String caminho, Object... pares) {
        Map<String, Object> no = new HashMap<>();
        // Arguments alternate key and value; an odd count makes pares[i + 1] run past the end.
        for (int i = 0; i < pares.length; i += 2) {
            no.put((String) pares[i], pares[i + 1]);
        }
        // setValue replaces the whole node, so each call writes every field the node should have.
        FirebaseDatabase.getInstance().getReference(caminho).setValue(no);
    }

    private static void postsDoCanal() {
        gravar("usarios/uid-admin", "nome", "BugTube", "foto_p", "http://127.0.0.1:9/admin.png");
        // Bia has no photo; her post and comment come first in their lists.
        gravar("usarios/uid-bia", "nome", "Bia");
        // Counters are base-16 text: p2's "f" likes show as 15. p1 is the only pinned post, and p2
        // is marked edited, so its date line ends in (editado).
        gravar("chat/post/p1", "conteudo", "Bem-vindos ao chat", "id_usu", "uid-admin", "data", 1000L, "fixado", true,
                "qtdLike", "1", "qtdDeslike", "0", "qtdComent", "0");
        gravar("chat/post/p2", "conteudo", "Vídeo novo amanhã", "id_usu", "uid-admin", "data", 3000L, "fixado", false,
                "editado", true, "qtdLike", "f", "qtdDeslike", "2", "qtdComent", "3");
        gravar("chat/post/p3", "conteudo", "Alguém usa Kotlin?", "id_usu", "uid-bia", "data", 2000L, "fixado", false,
                "qtdLike", "0", "qtdDeslike", "0", "qtdComent", "0");
        gravar("chat/posts_coments/p2/c1", "conteudo", "Regras do chat", "id_usu", "uid-admin", "data", 3100L, "fixado", true,
                "qtdLike", "0", "qtdDeslike", "0");
        gravar("chat/posts_coments/p2/c2", "conteudo", "Ótimo!", "id_usu", "uid-bia", "data", 3200L, "fixado", false,
                "qtdLike", "b", "qtdDeslike", "0");
        // Ana's comment c3 is the one she may edit and delete once signed in as uid-ana, whose
        // profile is written last.
        gravar("chat/posts_coments/p2/c3", "conteudo", "Vou assistir", "id_usu", "uid-ana", "data", 3300L, "fixado", false,
                "qtdLike", "0", "qtdDeslike", "0");
        gravar("usarios/uid-ana", "nome", "Ana", "foto_p", "http://127.0.0.1:9/ana.png");
    }

    /** Opens the Chat tab; returns the login dialog it shows. */
    private Dialog abrirChat() {
        // A new MainActivity on each call; setSelectedItemId fires the navigation listener, which
        // shows the Chat fragment and its login dialog.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navegacao)).setSelectedItemId(R.id.nav_chat);
        idle();
        lista = main.findViewById(R.id.recyclerView);
        return dialogoDeLogin();
    }

    private static Dialog dialogoDeLogin() {
        // Walks from the newest shown dialog backwards and returns the first one still showing
        // that holds the Google button, or null.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (d.isShowing() && d.findViewById(R.id.btn_logiin) != null) {
                return d;
            }
        }
        return null;
    }

    private void agoraNao(Dialog login) {
        ((AlertDialog) login).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> !visivel(main.findViewById(R.id.ll_progresso)));
    }

    /** A tap on the Google sign-in button, which hands it to its inner button. */
    private static void entrarComGoogle(Dialog login) {
        ((ViewGroup) login.findViewById(R.id.btn_logiin)).getChildAt(0).performClick();
    }

    /** Signs in through the login dialog's Google button with a sign-in result for Ana. */
    private void entrar(Dialog login) throws Exception {
        // The token's middle segment carries sub uid-ana, and the tests expect the profile and
        // likes under usarios/uid-ana after this sign-in.
        String carga = Base64.encodeToString("{\"sub\":\"uid-ana\",\"email\":\"ana@exemplo.com\"}".getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        resultadoDoGoogle(login, "\"tokenId\":\"eyJhbGciOiJSUzI1NiJ9." + carga + ".assinatura\",");
    }

    /** Taps the Google button and hands the fragment the sign-in result of an account with these fields. */
    private void resultadoDoGoogle(Dialog login, String campos) throws Exception {
        entrarComGoogle(login);
        // The Google button starts an activity for a result; the test answers that request
        // directly.
        ShadowActivity.IntentForResult pedido = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(pedido);
        GoogleSignInAccount conta = GoogleSignInAccount.zaa("{\"id\":\"g-ana\"," + campos + "\"email\":\"ana@exemplo.com\","
                + "\"displayName\":\"Ana\",\"photoUrl\":\"http://127.0.0.1:9/ana.png\",\"expirationTime\":\"9999999999\","
                + "\"obfuscatedIdentifier\":\"ana\",\"grantedScopes\":[\"email\",\"profile\"]}");
        // Delivered as an OK result that carries the account in the googleSignInAccount extra.
        shadowOf(main).receiveResult(pedido.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", conta));
        // Waits for rows and for the progress panel to hide, since the sign-in and the post load
        // both finish asynchronously.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > 0 && !visivel(main.findViewById(R.id.ll_progresso)));
    }

    private static View linha(RecyclerView lista, String conteudo) {
        // Lays out and checks every position; returns null when no row has this text, which makes
        // later calls on the result fail.
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            View linha = item(lista, i);
            if (texto(linha, R.id.txt_conteudo).equals(conteudo)) {
                return linha;
            }
        }
        return null;
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean tingido(View linha, int id, int cor) {
        // Equal only when the icon carries a SRC_ATOP filter of exactly this color, which is how a
        // marked like or dislike is tinted.
        return new PorterDuffColorFilter(ContextCompat.getColor(linha.getContext(), cor), PorterDuff.Mode.SRC_ATOP)
                .equals(((ImageView) linha.findViewById(id)).getColorFilter());
    }

    @Test
    public void semLoginAgoraNaoListaOsPostsComOFixadoNoTopo() {
        postsDoCanal();
        Dialog login = abrirChat();
        assertNotNull(login);
        agoraNao(login);
        // The wait is on Bia's name rather than on the row count, so it also covers the profile
        // lookup behind each row.
        esperar(() -> "Bia".equals(texto(linha(lista, "Alguém usa Kotlin?"), R.id.txt_nome_uso)));

        assertEquals(3, lista.getAdapter().getItemCount());
        // Expected order: p3 in row 0, p2 in row 1, and the pinned p1 in the last row.
        View fixado = item(lista, 2);
        assertEquals("Bem-vindos ao chat", texto(fixado, R.id.txt_conteudo));
        assertTrue(visivel(fixado.findViewById(R.id.txt_fixado)));
        assertEquals("Alguém usa Kotlin?", texto(item(lista, 0), R.id.txt_conteudo));
        View p2 = item(lista, 1);
        assertEquals("BugTube", texto(p2, R.id.txt_nome_uso));
        assertTrue(texto(p2, R.id.txt_data).endsWith("(editado)"));
        // Stored "f" is shown as 15, read as a base-16 count.
        assertEquals("15", texto(p2, R.id.txt_qtdLike));
        assertEquals("3", texto(p2, R.id.txt_qtdComent));
        // Only the pinned row shows the pinned label.
        assertFalse(visivel(fixado.findViewById(R.id.txt_fixado)) && visivel(p2.findViewById(R.id.txt_fixado)));

        // Signed out, a like only brings back the login dialog: the shown count and the stored "f"
        // stay as they were.
        p2.findViewById(R.id.img_like).performClick();
        assertNotNull(dialogoDeLogin());
        assertEquals("15", texto(item(lista, 1), R.id.txt_qtdLike));
        assertEquals("f", ler("chat/post/p2/qtdLike"));

        // Signed out, a tap on a comment does nothing.
        RecyclerView respostas = comentariosDoPost().findViewById(R.id.recyclerView);
        // Kept to prove that the tap below opens no new dialog.
        Dialog ultimo = ShadowDialog.getLatestDialog();
        linha(respostas, "Vou assistir").findViewById(R.id.caixa_conteudo).performClick();
        assertSame(ultimo, ShadowDialog.getLatestDialog());
    }

    @Test
    public void semPostsMostraOPainelVazio() {
        agoraNao(abrirChat());
        // With an empty database the list gets no rows, and the empty panel shows.
        assertTrue(visivel(main.findViewById(R.id.ll_sem_not)));
    }

    @Test
    public void loginComGoogleSalvaOPerfilECarregaAsCurtidas() throws Exception {
        postsDoCanal();
        entrar(abrirChat());
        // The Google profile is saved under the uid taken from the token.
        assertEquals("Autenticado com sucesso", ShadowToast.getTextOfLatestToast());
        assertEquals("Ana", ler("usarios/uid-ana/nome"));
        assertEquals("http://127.0.0.1:9/ana.png", ler("usarios/uid-ana/foto_p"));
        assertEquals("ana@exemplo.com", ler("usarios/uid-ana/email"));
        assertEquals(3, lista.getAdapter().getItemCount());

        // A like recorded for the user shows on the next load (pull to refresh).
        FirebaseDatabase.getInstance().getReference("usarios/uid-ana/statisticas/posts/likes/p3").setValue("p3");
        SwipeRefreshLayout swipe = main.findViewById(R.id.ll_recarregamentoWebView);
        swipe.setRefreshing(true);
        // setRefreshing(true) does not call the listener, so the test reads the listener from the
        // private field and calls it as a pull would.
        Field ouvinte = SwipeRefreshLayout.class.getDeclaredField("mListener");
        ouvinte.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) ouvinte.get(swipe)).onRefresh();
        // The reload ends by clearing the refreshing state.
        esperar(() -> !swipe.isRefreshing());
        assertTrue(tingido(linha(lista, "Alguém usa Kotlin?"), R.id.img_like, R.color.color_link));
        assertFalse(tingido(linha(lista, "Vídeo novo amanhã"), R.id.img_like, R.color.color_link));
    }

    @Test
    public void loginQueFalhaAvisaEListaOsPosts() throws Exception {
        postsDoCanal();
        // Google's sign-in is cancelled.
        entrarComGoogle(abrirChat());
        // A result with CANCELED status still leads to the failure toast and to the posts loading
        // without a user.
        ShadowActivity.IntentForResult pedido = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pedido.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(CommonStatusCodes.CANCELED)));
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == 3);
        assertEquals("Falha na autenticação", ShadowToast.getTextOfLatestToast());

        // Google signs in, but the account has no ID token for Firebase.
        resultadoDoGoogle(abrirChat(), "");
        // An empty field list leaves out tokenId, so the Firebase sign-in fails: there is no
        // current user and no profile is saved.
        assertEquals("Falha na autenticação", ShadowToast.getTextOfLatestToast());
        assertEquals(3, lista.getAdapter().getItemCount());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(ler("usarios/uid-ana/email"));
    }

    @Test
    public void likeEDeslikeDeUmPostSaoExclusivos() throws Exception {
        postsDoCanal();
        entrar(abrirChat());
        // Each tap writes at once; idle then runs the queued updates before the row is read again.
        linha(lista, "Vídeo novo amanhã").findViewById(R.id.img_like).performClick();
        idle();
        View p2 = linha(lista, "Vídeo novo amanhã");
        // "f" plus one is 16, stored as "10" and shown as 16, and the user's likes gain p2.
        assertEquals("16", texto(p2, R.id.txt_qtdLike));
        assertTrue(tingido(p2, R.id.img_like, R.color.color_link));
        assertEquals("10", ler("chat/post/p2/qtdLike"));
        assertEquals("p2", ler("usarios/uid-ana/statisticas/posts/likes/p2"));

        // A dislike while liked also undoes the like: likes go back to "f" (15), dislikes go from
        // 2 to 3, and p2 moves from the user's likes to their dislikes.
        p2.findViewById(R.id.img_desLike).performClick();
        idle();
        p2 = linha(lista, "Vídeo novo amanhã");
        assertEquals("15", texto(p2, R.id.txt_qtdLike));
        assertEquals("3", texto(p2, R.id.txt_qtdDesLike));
        assertTrue(tingido(p2, R.id.img_desLike, R.color.grey_90));
        assertFalse(tingido(p2, R.id.img_like, R.color.color_link));
        assertEquals("f", ler("chat/post/p2/qtdLike"));
        assertEquals("3", ler("chat/post/p2/qtdDeslike"));
        assertNull(ler("usarios/uid-ana/statisticas/posts/likes/p2"));
        assertEquals("p2", ler("usarios/uid-ana/statisticas/posts/deslikes/p2"));
        // Signed in, no login dialog is showing.
        assertNull(dialogoDeLogin());
    }

    /** Signs in, then opens the comments of the post "Vídeo novo amanhã" as a tap does. */
    private ComentariosChatActivity abrirComentarios() throws Exception {
        postsDoCanal();
        entrar(abrirChat());
        return comentariosDoPost();
    }

    /** Opens the comments of the post "Vídeo novo amanhã" as a tap does. */
    private ComentariosChatActivity comentariosDoPost() {
        // The tap starts the comments screen with an intent; the test builds
        // ComentariosChatActivity from that same intent.
        linha(lista, "Vídeo novo amanhã").findViewById(R.id.caixa_conteudo).performClick();
        Intent aberto = shadowOf(main).getNextStartedActivity();
        assertEquals(ComentariosChatActivity.class.getName(), aberto.getComponent().getClassName());
        ComentariosChatActivity comentarios = Robolectric.buildActivity(ComentariosChatActivity.class, aberto).setup().get();
        RecyclerView lista = comentarios.findViewById(R.id.recyclerView);
        // Waits until the rows exist and Bia's comment carries her name.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() > 0
                && "Bia".equals(texto(linha(lista, "Ótimo!"), R.id.txt_nome_uso)));
        return comentarios;
    }

    @Test
    public void comentariosMostramOPostEAsRespostasComOFixadoPorUltimo() throws Exception {
        ComentariosChatActivity comentarios = abrirComentarios();
        assertEquals("Vídeo novo amanhã", ((TextView) comentarios.findViewById(R.id.txt_conteudo)).getText().toString());
        assertEquals("15", ((TextView) comentarios.findViewById(R.id.txt_qtdLike)).getText().toString());
        RecyclerView lista = comentarios.findViewById(R.id.recyclerView);
        assertEquals(3, lista.getAdapter().getItemCount());
        // Comments appear with Bia's c2 first and the pinned c1 last.
        assertEquals("Ótimo!", texto(item(lista, 0), R.id.txt_conteudo));
        assertEquals("Regras do chat", texto(item(lista, 2), R.id.txt_conteudo));

        // Like on the post itself, then on a comment.
        comentarios.findViewById(R.id.imgb_like).performClick();
        idle();
        // The header like updates the same chat/post/p2 counter that the list uses.
        assertEquals("16", ((TextView) comentarios.findViewById(R.id.txt_qtdLike)).getText().toString());
        assertEquals("10", ler("chat/post/p2/qtdLike"));
        linha(lista, "Ótimo!").findViewById(R.id.img_like).performClick();
        idle();
        // Comment c2 goes from "b" (11) to "c" (12), and the user's stats record it per post under
        // posts_coments/likes/p2.
        assertEquals("12", texto(linha(lista, "Ótimo!"), R.id.txt_qtdLike));
        assertEquals("c", ler("chat/posts_coments/p2/c2/qtdLike"));
        assertEquals("c2", ler("usarios/uid-ana/statisticas/posts_coments/likes/p2/c2"));
    }

    @Test
    public void enviarComentarioRecusaSoEspacosEMostraONovo() throws Exception {
        ComentariosChatActivity comentarios = abrirComentarios();
        RecyclerView lista = comentarios.findViewById(R.id.recyclerView);
        // A like taken back stays taken back in the reload that sending makes.
        linha(lista, "Ótimo!").findViewById(R.id.img_like).performClick();
        idle();
        // A second tap takes the like back, so "Ótimo!" is back at 11 and untinted after the
        // reload.
        linha(lista, "Ótimo!").findViewById(R.id.img_like).performClick();
        idle();
        EditText campo = comentarios.findViewById(R.id.edtx_coment);
        campo.setText("   ");
        // Whitespace alone is refused with a toast.
        comentarios.findViewById(R.id.btn_comentar).performClick();
        assertEquals("Nada foi digitado", ShadowToast.getTextOfLatestToast());

        campo.setText("Muito bom");
        comentarios.findViewById(R.id.btn_comentar).performClick();
        idle();
        assertEquals("Comentário adicionado", ShadowToast.getTextOfLatestToast());
        // The new comment lands in row 2, ahead of the pinned c1, and the wait also covers the
        // author's name showing.
        esperar(() -> lista.getAdapter().getItemCount() == 4 && "Ana".equals(texto(item(lista, 3 - 1), R.id.txt_nome_uso)));
        assertEquals("Muito bom", texto(item(lista, 2), R.id.txt_conteudo));
        assertFalse(tingido(linha(lista, "Ótimo!"), R.id.img_like, R.color.color_link));
        assertEquals("11", texto(linha(lista, "Ótimo!"), R.id.txt_qtdLike));
        @SuppressWarnings("unchecked")
        Map<String, Object> salvos = (Map<String, Object>) ler("chat/posts_coments/p2");
        boolean achou = false;
        for (Object c : salvos.values()) {
            Map<?, ?> comentario = (Map<?, ?>) c;
            if ("Muito bom".equals(comentario.get("conteudo"))) {
                achou = true;
                assertEquals("uid-ana", comentario.get("id_usu"));
                // The date is saved as text that holds a timestamp later than every seeded
                // comment.
                assertTrue(Long.parseLong((String) comentario.get("data")) > 3300L);
            }
        }
        assertTrue(achou);
    }

    @Test
    public void oProprioComentarioPodeSerEditadoEExcluido() throws Exception {
        ComentariosChatActivity comentarios = abrirComentarios();
        RecyclerView lista = comentarios.findViewById(R.id.recyclerView);
        linha(lista, "Ótimo!").findViewById(R.id.caixa_conteudo).performClick();
        // Tapping Bia's comment must give no edit button, whether no dialog opened at all or
        // another one did.
        assertNull(ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.btn_editar));

        linha(lista, "Vou assistir").findViewById(R.id.caixa_conteudo).performClick();
        Dialog acao = ShadowDialog.getLatestDialog();
        // The action dialog previews the comment it acts on.
        assertEquals("Vou assistir", ((TextView) acao.findViewById(R.id.tt_prev_post)).getText().toString());
        acao.findViewById(R.id.btn_editar).performClick();
        Dialog editar = ShadowDialog.getLatestDialog();
        ((EditText) editar.findViewById(R.id.edtx_coment_edit)).setText("Vou assistir hoje");
        editar.findViewById(R.id.btn_aceitar).performClick();
        idle();
        assertEquals("Vou assistir hoje", ler("chat/posts_coments/p2/c3/conteudo"));
        // An edit also sets editado on the comment.
        assertEquals(true, ler("chat/posts_coments/p2/c3/editado"));
        assertNotNull(linha(lista, "Vou assistir hoje"));

        linha(lista, "Vou assistir hoje").findViewById(R.id.caixa_conteudo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_excluir).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(ler("chat/posts_coments/p2/c3"));
        assertEquals(2, lista.getAdapter().getItemCount());
    }
}
