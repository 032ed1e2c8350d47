/*
 * Shows one chat post, whose fields arrive as Intent extras, together with its comments read from
 * Firebase Realtime Database, and lets a signed-in user comment, vote on the post and on each
 * comment, and edit or delete their own comments. onCreate reads the extras, then startInterface
 * wires the views and chooses the load path: a signed-in user first gets LoadStatiticas, whose
 * listener runs the first LoadRecycler once the user's comment votes arrive, while anyone else
 * gets LoadRecycler at once. LoadRecycler reads the comments a single time and hands them to
 * carregarRecycler, which refills the shared posts list, builds a new adapter and attaches the
 * click, like and dislike listeners. Each vote helper runs a transaction on a counter stored as a
 * hex string and records or removes the vote under the user's statistics node. The posts list, the
 * like and deslike flags and statisticaPost are shared by the listeners, so a list position handed
 * back by the adapter indexes posts directly.
 */
package com.sylato.bugtube.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.bugtube.R;
import com.sylato.bugtube.modelo.Post;
import com.sylato.bugtube.modelo.StatisticaPost;
import com.sylato.bugtube.recycler.AdapterPostComents;
import com.sylato.bugtube.util.Cronos;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Each comment-vote helper stores its record under the post key and then the comment key;
 * LoadStatiticas reads records from that same shape, so changing either side means changing both.
 */
public class ComentariosChatActivity extends AppCompatActivity {
    /**
     * The adapter is built over this same list object, and deletes, edits and votes change it in
     * place. Positions from the adapter are used as indexes into it, so its order must match what
     * the adapter shows.
     */
    List<Post> posts = new ArrayList<Post>(); // Conteudo do Adapter...
    private RecyclerView recyclerView;
    private AdapterPostComents adapterPost;
    LinearLayout ll_progresso, ll_sem_not;
    /**
     * The header views are filled from the extras by loadPostFix; the like and dislike labels also
     * serve as the running counts, since the click handlers read their text back as a number and
     * write it again.
     */
    private TextView data, txt_nome_uso, conteudo, qtdLike, qtdDeslike, qtdComent;
    private CircularImageView img_perfil;
    /**
     * Key of the shown post, taken from the "id" extra; every comment, vote and statistics path in
     * this screen is built under it.
     */
    private String id_post;
    // Itens USUARIO
    private ImageView btn_comentar;
    private EditText edtx_coment;

    /**
     * Whether the current user has voted on the post itself. They start from the extras and only
     * the click handlers change them; each handler clears the other flag when it sets its own, so
     * after any click at most one of the two is true.
     */
    private boolean like, deslike;
    private FirebaseAuth firebaseAuth = null; // conta do usuario
    /**
     * Holds the ids of the comments this user liked and disliked. LoadStatiticas fills it and
     * LoadRecycler reads it to set each comment's vote flags.
     */
    final StatisticaPost statisticaPost = new StatisticaPost();

    /**
     * This instance serves only the first load: at once for a user who is not signed in, else when
     * the user's statistics first arrive. Every later load builds a new LoadRecycler, since an
     * AsyncTask can run only once.
     */
    LoadRecycler loadRecycler = new LoadRecycler();
    // The statistics listener, which stays while the screen is open; onDestroy removes it.
    private DatabaseReference refStatisticas;
    private ValueEventListener ouvinteStatisticas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startInterface must run after setContentView because it looks up the views, and before
        // loadPostFix, which writes into the views it finds.
        setContentView(R.layout.activity_comentarios_chat);
        // RECUPERAR ITENS ENVIADOS
        Intent it = getIntent();
        // id_post and the two flags are read before startInterface, because that method tints the
        // buttons from the flags and may start a load that builds paths from id_post.
        id_post = it.getStringExtra("id");
        like = it.getBooleanExtra("like", false);
        deslike = it.getBooleanExtra("deslike", false);
        firebaseAuth = FirebaseAuth.getInstance();
        startInterface();
        // FUNCOES AO INICIAR
        startToolbar();
        loadPostFix();
    }

    /**
     * Adds one like to the post: a one-time read of chat/post/<id>/qtdLike, then a transaction on
     * that node, and in parallel the post key is written under the user's statistics likes.
     */
    private void darLikeB(String id_p) {
        final DatabaseReference refp = FirebaseDatabase.getInstance().getReference().child("chat/post").child(id_p).child("qtdLike");
        refp.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The transaction starts only inside the read callback. doTransaction can be
                // called first with null when no value is cached locally; the null branch then
                // returns the data unchanged, and the prior read has already fetched the node. On
                // a conflicting write the database runs doTransaction again on the newer value, so
                // two users voting at once both get counted.
                refp.runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                        if (mutableData.getValue() != null) {
                            // contador gravado em hexadecimal
                            String valorAtual = String.valueOf(mutableData.getValue());
                            // The counter is hex text: "9" parses to 9, adding 1 gives 10, and
                            // toHexString writes back "a"; "ff" becomes "100".
                            long curr= Long.parseLong(valorAtual, 16);
                            mutableData.setValue(Long.toHexString( curr+ 1));
                        }
                        // When the node holds nothing, the data goes back untouched, so no counter
                        // is created here.
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                        Log.e("ComentariosChatActivity", "Like gravado com sucesso");
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("ComentariosChatActivity", "Falha ao gravar o like");
            }
        });
        // Dar Likes p statisticas.
        FirebaseDatabase database2 = FirebaseDatabase.getInstance();
        DatabaseReference ref2 = database2.getReference("usarios");
        // The post key is written as both child name and value. getCurrentUser() must not be null
        // here; the click handlers reach this method only after their sign-in check has passed.
        ref2.child(firebaseAuth.getCurrentUser().getUid()).child("statisticas/posts/likes").child(id_p).setValue(id_p);
    }

    /**
     * Same steps as darLikeB, applied to qtdDeslike and to the user's statistics deslikes.
     */
    private void darDesLikeB(String id_p) {

        final DatabaseReference refp = FirebaseDatabase.getInstance().getReference().child("chat/post").child(id_p).child("qtdDeslike");
        refp.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                refp.runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                        if (mutableData.getValue() != null) {
                            String valorAtual = String.valueOf(mutableData.getValue());
                            long curr= Long.parseLong(valorAtual, 16);
                            // Same hex step as the like counter: "a" (10) becomes "b" (11).
                            mutableData.setValue(Long.toHexString( curr + 1));
                        }
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                        Log.e("ComentariosChatActivity", "Deslike gravado com sucesso");
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("ComentariosChatActivity", "Falha ao gravar o deslike");
            }
        });
        // Dar Deslikes p statisticas.
        FirebaseDatabase database2 = FirebaseDatabase.getInstance();
        DatabaseReference ref2 = database2.getReference("usarios");
        ref2.child(firebaseAuth.getCurrentUser().getUid()).child("statisticas/posts/deslikes").child(id_p).setValue(id_p);
    }

    /**
     * Undoes a like on the post: the qtdLike counter is decremented in a transaction and the
     * user's like record for this post is removed.
     */
    private void tirarLikeB(String id_p) {
        final DatabaseReference refp = FirebaseDatabase.getInstance().getReference().child("chat/post").child(id_p).child("qtdLike");
        refp.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                refp.runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                        if (mutableData.getValue() != null) {
                            String valorAtual = String.valueOf(mutableData.getValue());
                            long curr= Long.parseLong(valorAtual, 16);
                            // Hex subtraction mirrors the increment: "a" (10) becomes "9", "100"
                            // (256) becomes "ff".
                            mutableData.setValue(Long.toHexString( curr - 1));
                        }
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                        Log.e("ComentariosChatActivity", "Like removido com sucesso");
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("ComentariosChatActivity", "Falha ao remover o like");
            }
        });
        // Tirar Likes das statisticas.
        FirebaseDatabase database2 = FirebaseDatabase.getInstance();
        DatabaseReference ref2 = database2.getReference("usarios");
        // removeValue deletes the record keyed by the post id, the same key darLikeB wrote.
        ref2.child(firebaseAuth.getCurrentUser().getUid()).child("statisticas/posts/likes").child(id_p).removeValue();
    }

    /**
     * Undoes a dislike on the post: qtdDeslike is decremented and the user's dislike record is
     * removed.
     */
    private void tirarDesLikeB(String id_p) {
        final DatabaseReference refp = FirebaseDatabase.getInstance().getReference().child("chat/post").child(id_p).child("qtdDeslike");
        refp.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                refp.runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                        if (mutableData.getValue() != null) {
                            String valorAtual = String.valueOf(mutableData.getValue());
                            long curr= Long.parseLong(valorAtual, 16);
                            mutableData.setValue(Long.toHexString( curr - 1));
                        }
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                        Log.e("ComentariosChatActivity", "Deslike removido com sucesso");
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("ComentariosChatActivity", "Falha ao remover o deslike");
            }
        });
        // Tirar Deslikes das statisticas.
        FirebaseDatabase database2 = FirebaseDatabase.getInstance();
        DatabaseReference ref2 = database2.getReference("usarios");
        ref2.child(firebaseAuth.getCurrentUser().getUid()).child("statisticas/posts/deslikes").child(id_p).removeValue();
    }

    // INICIAR INTERFACE
    private void startInterface() {
        // Every view this screen uses is looked up here once and kept in fields; later methods
        // assume these lookups have already run.
        data = findViewById(R.id.txt_data);
        txt_nome_uso = findViewById(R.id.txt_nome_uso);
        conteudo = findViewById(R.id.txt_conteudo);
        qtdLike = findViewById(R.id.txt_qtdLike);
        qtdDeslike = findViewById(R.id.txt_qtdDesLike);
        qtdComent = findViewById(R.id.txt_qtdComent);
        img_perfil = findViewById(R.id.img_perfil);
        final ImageButton imgb_like = findViewById(R.id.imgb_like);
        final ImageButton imgb_deslike = findViewById(R.id.imgb_deslike);
        // The first tint comes from the vote state passed in the extras, not from the database.
        if (like) {
            imgb_like.setColorFilter(ContextCompat.getColor(ComentariosChatActivity.this, R.color.color_link));
        }
        if (deslike) {
            imgb_deslike.setColorFilter(ContextCompat.getColor(ComentariosChatActivity.this, R.color.grey_90));
        }
        // Caso usuario Click no Like
        imgb_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // verificar se o usuario esta logado (falha se naum houver usuario ou email)
                try {
                    // Only the exception matters: with no signed-in user getCurrentUser() returns
                    // null and the call throws, so the empty catch ends the click with nothing
                    // changed. The isEmpty result is discarded, so a user with an empty email
                    // still passes.
                    firebaseAuth.getCurrentUser().getEmail().isEmpty();
                    if (!like) {
                        like = true;
                        // recyclerView is assigned further down in startInterface, and a click can
                        // only arrive after that method returns, so its context exists by then.
                        imgb_like.setColorFilter(ContextCompat.getColor(recyclerView.getContext(), R.color.color_link));
                        // The label is updated locally as decimal text before the server answers,
                        // for example "7" becomes "8"; the server counter stays in hex.
                        qtdLike.setText(String.valueOf(Long.valueOf(String.valueOf(qtdLike.getText())) + 1));
                        //verificar se ele deu deslike antes.
                        if (deslike) {
                            deslike = false;
                            imgb_deslike.setColorFilter(ContextCompat.getColor(recyclerView.getContext(), R.color.cinza_claro_4));
                            qtdDeslike.setText(String.valueOf(Long.valueOf(String.valueOf(qtdDeslike.getText())) - 1));
                            // Tirar deslike meu do post
                            tirarDesLikeB(id_post);
                        }
                        darLikeB(id_post);
                    } else { // caso ja tenha dado like e queira tirar
                        // A second tap on an active like withdraws it: the flag is cleared, the
                        // tint reset, the label lowered by one and the server counter decremented.
                        like = false;
                        imgb_like.setColorFilter(ContextCompat.getColor(recyclerView.getContext(), R.color.cinza_claro_4));
                        qtdLike.setText(String.valueOf(Long.valueOf(String.valueOf(qtdLike.getText())) - 1));
                        // Tirar like meu do post
                        tirarLikeB(id_post);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Caso usuario Click no Deslike
        imgb_deslike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // verificar se o usuario esta logado (falha se naum houver usuario ou email)
                try {
                    // Same sign-in check as for the like button; when no user is signed in the
                    // dislike tap does nothing.
                    firebaseAuth.getCurrentUser().getEmail().isEmpty();
                    if (!deslike) {
                        deslike = true;
                        imgb_deslike.setColorFilter(ContextCompat.getColor(recyclerView.getContext(), R.color.grey_90));
                        qtdDeslike.setText(String.valueOf(Long.valueOf(String.valueOf(qtdDeslike.getText())) + 1));
                        //verificar se ele deu like antes.
                        if (like) {
                            like = false;
                            imgb_like.setColorFilter(ContextCompat.getColor(recyclerView.getContext(), R.color.cinza_claro_4));
                            qtdLike.setText(String.valueOf(Long.valueOf(String.valueOf(qtdLike.getText())) - 1));
                            // Tirar like meu do post
                            tirarLikeB(id_post);
                        }
                        darDesLikeB(id_post);
                    } else { // caso ja tenha dado deslike e queira tirar
                        // A second tap on an active dislike withdraws it and decrements the server
                        // counter.
                        deslike = false;
                        imgb_deslike.setColorFilter(ContextCompat.getColor(recyclerView.getContext(), R.color.cinza_claro_4));
                        qtdDeslike.setText(String.valueOf(Long.valueOf(String.valueOf(qtdDeslike.getText())) - 1));
                        // Tirar deslike meu do post
                        tirarDesLikeB(id_post);
                    }
                } catch (Exception e) {
                }
            }
        });
        // CARREGAR RECYCLER
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Together with reverse layout, index 0 is drawn at the bottom and the list opens at the
        // bottom. Comments load oldest first, so the newest sit near the top, and carregarRecycler
        // puts the pinned one last, which places it at the very top.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // ITENS BACKGROUND
        ll_progresso = findViewById(R.id.ll_progresso);
        ll_sem_not = findViewById(R.id.ll_sem_not);
        // ITENS USUARIO
        btn_comentar = findViewById(R.id.btn_comentar);
        // The send button always sends; trocarIcone only changes its icon.
        btn_comentar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarComentario();
            }
        });
        edtx_coment = findViewById(R.id.edtx_coment);
        // The watcher swaps the send icon as the field's text changes.
        edtx_coment.addTextChangedListener(trocarIcone);
        // - Carregar Itens
        // Com usuario logado carrega as curtidas antes, senaum so os comentarios
        try {
            // Same sign-in check as the vote buttons. A signed-in user loads their comment votes
            // first, and that listener starts loadRecycler; otherwise the catch starts the load at
            // once.
            firebaseAuth.getCurrentUser().getEmail().isEmpty();
            // carregar curtidas
            new LoadStatiticas().execute();
        } catch (Exception e) {
            loadRecycler.execute();
        }
    }

    /**
     * Validates the typed text, writes a new comment under chat/posts_coments/<id_post>, clears
     * the input and reloads the list after a short delay.
     */
    private void enviarComentario() {
        // pegar dados do edit
        String textcoment = edtx_coment.getText().toString();
        // Only spaces are removed before the length test, so "   " is rejected while a lone tab or
        // newline counts as content and gets sent.
        if (textcoment.replace(" ", "").length() == 0) {
            meuToast(getString(R.string.nada_digi));
        } else {
            // enviar post
            Post objPost = new Post();
            objPost.setConteudo(textcoment);
            objPost.setFixado(false);
            // Counts start as "0", which reads the same in hex and in decimal, so LoadRecycler
            // shows them as 0.
            objPost.setQtdLike("0");
            objPost.setQtdDeslike("0");
            objPost.setQtdComent("0");
            // The date is epoch milliseconds as text. LoadRecycler orders by this child as a
            // string, which follows numeric order while every value has the same number of digits.
            objPost.setData(String.valueOf(System.currentTimeMillis()));
            // This uid is what carregarRecycler compares against later to decide whether the
            // comment's author may edit or delete it.
            objPost.setId_usu(firebaseAuth.getUid());
            // gravar via ref
            edtx_coment.setText(""); // limpar
            edtx_coment.clearFocus(); // tirar o foco
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edtx_coment.getWindowToken(), 0);
            // push() creates a new child key; setValue stores the Post object field by field, and
            // the completion listener reports success or failure with a toast.
            FirebaseDatabase.getInstance().getReference()
                    .child("chat").child("posts_coments").child(id_post).push().setValue(objPost, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                    if (databaseError == null) {
                        meuToast(getString(R.string.coment_adicionado));
                    } else {
                        meuToast(getString(R.string.erro_envio));
                    }
                }
            });
            // The reload runs on a timer rather than from onComplete, so it may read before the
            // server has confirmed the write.
            new Handler().postDelayed(new Runnable() { // criado um atraso de 500ms
                @Override
                public void run() {
                    // uma AsyncTask so pode ser executada uma vez
                    new LoadRecycler().execute();
                    // This refreshes the adapter that is current when the timer fires; the new
                    // LoadRecycler replaces it later through carregarRecycler.
                    adapterPost.notifyItemRangeChanged(0, posts.size());
                }
            }, 500);
        }
    }

    // CARREGAR POST
    private void loadPostFix() {
        // The header comes entirely from the extras with no database read, so its counts show what
        // the caller passed and then change only through the vote buttons here.
        Intent it = getIntent();
        txt_nome_uso.setText(it.getStringExtra("autor"));
        conteudo.setText(it.getStringExtra("conteudo"));
        data.setText(it.getStringExtra("data"));
        qtdLike.setText(it.getStringExtra("qtdLike"));
        qtdDeslike.setText(it.getStringExtra("qtdDeslike"));
        qtdComent.setText(it.getStringExtra("qtdComent"));
        String fotoPerfil = it.getStringExtra("photo_url");
        // Any Picasso failure, such as an empty URL, is caught and ignored, leaving the image view
        // as the layout set it.
        try {
            Picasso.with(this).
                    load(fotoPerfil).
                    into(img_perfil);
        } catch (Exception e) {
            //
        }
    }


    /**
     * Adds one like to a single comment: a transaction on
     * chat/posts_coments/<post>/<comment>/qtdLike, plus a record under the user's statistics at
     * posts_coments/likes/<post>/<comment>.
     */
    private void darLike(String id_p, String id_c) {
        final DatabaseReference refp = FirebaseDatabase.getInstance().getReference().child("chat/posts_coments").child(id_p).child(id_c).child("qtdLike");
        refp.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                refp.runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                        // Same hex arithmetic as for the post: "1f" (31) becomes "20" (32).
                        if (mutableData.getValue() != null) {
                            String valorAtual = String.valueOf(mutableData.getValue());
                            long curr= Long.parseLong(valorAtual, 16);
                            mutableData.setValue(Long.toHexString( curr+ 1));
                        }
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                        Log.e("ComentariosChatActivity", "Like gravado com sucesso");
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("ComentariosChatActivity", "Falha ao gravar o like");
            }
        });
        // Dar Likes p statisticas.
        FirebaseDatabase database2 = FirebaseDatabase.getInstance();
        DatabaseReference ref2 = database2.getReference("usarios");
        // The comment id is stored as the value; LoadStatiticas collects these values and
        // LoadRecycler matches them against each comment's key.
        ref2.child(firebaseAuth.getCurrentUser().getUid()).child("statisticas/posts_coments/likes").child(id_p).child(id_c).setValue(id_c);
    }

    /**
     * Same as darLike for the comment's qtdDeslike and the user's deslikes record.
     */
    private void darDesLike(String id_p, String id_c) {
        final DatabaseReference refp = FirebaseDatabase.getInstance().getReference().child("chat/posts_coments").child(id_p).child(id_c).child("qtdDeslike");
        refp.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                refp.runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                        if (mutableData.getValue() != null) {
                            String valorAtual = String.valueOf(mutableData.getValue());
                            long curr= Long.parseLong(valorAtual, 16);
                            mutableData.setValue(Long.toHexString( curr + 1));
                        }
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                        Log.e("ComentariosChatActivity", "Deslike gravado com sucesso");
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("ComentariosChatActivity", "Falha ao gravar o deslike");
            }
        });
        // Dar Deslikes p statisticas.
        FirebaseDatabase database2 = FirebaseDatabase.getInstance();
        DatabaseReference ref2 = database2.getReference("usarios");
        ref2.child(firebaseAuth.getCurrentUser().getUid()).child("statisticas/posts_coments/deslikes").child(id_p).child(id_c).setValue(id_c);
    }

    /**
     * Undoes a like on one comment: the counter is decremented and the user's record for that
     * comment is removed.
     */
    private void tirarLike(String id_p, String id_c) {
        final DatabaseReference refp = FirebaseDatabase.getInstance().getReference().child("chat/posts_coments").child(id_p).child(id_c).child("qtdLike");
        refp.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                refp.runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                        if (mutableData.getValue() != null) {
                            String valorAtual = String.valueOf(mutableData.getValue());
                            long curr= Long.parseLong(valorAtual, 16);
                            mutableData.setValue(Long.toHexString( curr - 1));
                        }
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                        Log.e("ComentariosChatActivity", "Like removido com sucesso");
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("ComentariosChatActivity", "Falha ao remover o like");
            }
        });
        // Tirar Likes das statisticas.
        FirebaseDatabase database2 = FirebaseDatabase.getInstance();
        DatabaseReference ref2 = database2.getReference("usarios");
        // The removal path mirrors the one darLike writes, so the comment drops out of the user's
        // likes on the next statistics delivery.
        ref2.child(firebaseAuth.getCurrentUser().getUid()).child("statisticas/posts_coments/likes").child(id_p).child(id_c).removeValue();
    }

    /**
     * Undoes a dislike on one comment, mirroring tirarLike.
     */
    private void tirarDesLike(String id_p, String id_c) {
        final DatabaseReference refp = FirebaseDatabase.getInstance().getReference().child("chat/posts_coments").child(id_p).child(id_c).child("qtdDeslike");
        refp.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                refp.runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                        if (mutableData.getValue() != null) {
                            String valorAtual = String.valueOf(mutableData.getValue());
                            long curr= Long.parseLong(valorAtual, 16);
                            mutableData.setValue(Long.toHexString( curr - 1));
                        }
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                        Log.e("ComentariosChatActivity", "Deslike removido com sucesso");
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("ComentariosChatActivity", "Falha ao remover o deslike");
            }
        });
        // Tirar Deslikes das statisticas.
        FirebaseDatabase database2 = FirebaseDatabase.getInstance();
        DatabaseReference ref2 = database2.getReference("usarios");
        ref2.child(firebaseAuth.getCurrentUser().getUid()).child("statisticas/posts_coments/deslikes").child(id_p).child(id_c).removeValue();
    }

    /**
     * Opens the action dialog for a comment the current user wrote, showing a preview with its
     * author and counts. The position i travels on to the edit and delete dialogs, which use it to
     * index posts.
     */
    private void dialogAcao(final Post objPost, final int i) {
        // chamar uma dialogo customizado solicitado acao
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_acao_coment);
        dialog.setCancelable(true);
        // lp starts as a copy of the dialog window's attributes with width and height set to wrap
        // content; it is applied only after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        TextView conteudo = dialog.findViewById(R.id.tt_prev_post);
        conteudo.setText(objPost.getConteudo());
        TextView autor = dialog.findViewById(R.id.autor_post);
        autor.setText(objPost.getAutor());
        TextView qtdLike = dialog.findViewById(R.id.qtd_like);
        qtdLike.setText(objPost.getQtdLike());
        TextView qtdDeslike = dialog.findViewById(R.id.qtd_deslike);
        qtdDeslike.setText(objPost.getQtdDeslike());
        // Each action button dismisses this dialog before opening the next one, so only one dialog
        // is on screen at a time.
        View btn_excluir = dialog.findViewById(R.id.btn_excluir);
        btn_excluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog_excluir(objPost, i);
            }
        });
        View btn_editar = dialog.findViewById(R.id.btn_editar);
        btn_editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog_editar(objPost, i);
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Edits a comment's text in place: the new text and an edited flag are written to the
     * database, and the local item is updated without a reload.
     */
    private void dialog_editar(final Post objPost, final int i) {
        // chamar uma dialogo customizado solicitado acao
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_editar_coment);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        final AppCompatEditText edtx_coment_ed = dialog.findViewById(R.id.edtx_coment_edit);
        edtx_coment_ed.setText(objPost.getConteudo());
        // The cursor goes after the last character; for a five-character comment it lands at index
        // 5.
        edtx_coment_ed.setSelection(objPost.getConteudo().length());
        View btnAceitar = dialog.findViewById(R.id.btn_aceitar);
        btnAceitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textcoment = String.valueOf(edtx_coment_ed.getText());
                // Same space-only blank check as enviarComentario.
                if (textcoment.replace(" ", "").length() == 0) {
                    meuToast(getString(R.string.nada_digi));
                } else {
                    // enviar post
                    FirebaseDatabase.getInstance().getReference("chat/posts_coments").child(id_post).child(objPost.getId()).child("conteudo").setValue(textcoment);
                    // With this flag stored, the next LoadRecycler appends the edited label to the
                    // date; the local item keeps its current date text until then.
                    FirebaseDatabase.getInstance().getReference("chat/posts_coments").child(id_post).child(objPost.getId()).child("editado").setValue(true);
                    // fechar a dialog
                    dialog.dismiss();
                    // atualizar adapter
                    posts.get(i).setConteudo(textcoment);
                    adapterPost.notifyItemChanged(i);
                }
            }
        });
        View btnCancelar = dialog.findViewById(R.id.btn_cancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Asks for confirmation, then removes the comment node and drops it from the list.
     */
    private void dialog_excluir(final Post objPost, final int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String titulo = getString(R.string.excluir_coment);
        final String acao = getString(R.string.acao_inrrever);
        builder.setTitle(titulo);
        builder.setMessage(acao);
        builder.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                meuToast("Deletar");
                // The node is removed without waiting for the result, and the local list changes
                // at once.
                FirebaseDatabase.getInstance().getReference("chat/posts_coments").child(id_post).child(objPost.getId()).removeValue();
                posts.remove(i);
                adapterPost.notifyItemRemoved(i);
                // Rebinding from i onward gives the later rows their new positions, so their click
                // listeners pass indexes that match posts after the removal.
                adapterPost.notifyItemRangeChanged(i, posts.size());
            }
        });
        builder.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //
            }
        });
        builder.show();
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadRecycler extends AsyncTask<Void, Void, Integer> { // para carregar segundo plano

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ll_progresso.setVisibility(LinearLayout.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... Void) {
            final Cronos cronos = new Cronos();
            // - Recuperar posts do firebase e carrega na lista
            final ArrayList<Post> postsTemp = new ArrayList<>();
            // inserir posts
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is registered on the main thread, and its callbacks also run
                    // there, so they can touch posts and the views directly.
                    final FirebaseDatabase database = FirebaseDatabase.getInstance();
                    final DatabaseReference refTemp = database.getReference("chat/posts_coments").child(id_post);
                    // Comments are ordered by their "data" child, ascending.
                    refTemp.orderByChild("data").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Each comment is parsed on its own; its fields are read with separate
                            // guards, so one bad comment usually costs only itself.
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                try {
                                    final Post objPost = new Post();
                                    objPost.setId(snapshot.getKey());
                                    objPost.setConteudo(String.valueOf(snapshot.child("conteudo").getValue()));
                                    objPost.setId_usu(String.valueOf(snapshot.child("id_usu").getValue()));
                                    try {
                                        // The author lookup is asynchronous and usually finishes
                                        // after carregarRecycler has already shown the list. Until
                                        // it does, fotoPerfil stays null, which is what
                                        // loadImagesP polls for on the first item.
                                        database.getReference("usarios").
                                                child(String.valueOf(snapshot.child("id_usu").getValue())).
                                                addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                        String fotoPerfil = (String) dataSnapshot.child("foto_p").getValue();
                                                        // A missing photo is stored as "" rather than null,
                                                        // so polling ends even for authors with no picture;
                                                        // onCancelled does the same.
                                                        objPost.setFotoPerfil(fotoPerfil != null ? fotoPerfil : "");
                                                        objPost.setAutor((String) dataSnapshot.child("nome").getValue());
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                                        objPost.setFotoPerfil("");
                                                    }
                                                });

                                    } catch (Exception E) {
                                        Log.e("BUG", E.getMessage());
                                    }
                                    // When "fixado" is absent, getValue() is null, toString
                                    // throws, and the outer catch drops this comment entirely.
                                    objPost.setFixado(snapshot.child("fixado").getValue().toString().contentEquals("true"));
                                    try {
                                        // A comment with no "editado" child counts as not edited.
                                        objPost.setEditado(snapshot.child("editado").getValue().toString().contentEquals("true"));
                                    } catch (Exception e) {
                                        objPost.setEditado(false);
                                    }
                                    try {
                                        // A failure here breaks out of the loop, so this comment
                                        // and every later one in date order are left out, while
                                        // those already added are still shown.
                                        objPost.setData(cronos.converterTimeStamp(String.valueOf(snapshot.child("data").getValue())));
                                        if (objPost.getEditado()) {
                                            objPost.setData(objPost.getData() + " " + getString(R.string.editado));
                                        }
                                    } catch (Exception e) {
                                        break;
                                    }
                                    try {
                                        objPost.setQtdComent(String.valueOf(snapshot.child("qtdComent").getValue()));
                                        // Counters are stored in hex and shown in decimal: "1f"
                                        // becomes "31". Any failure in this block drops only this
                                        // comment.
                                        objPost.setQtdDeslike(String.valueOf(Long.parseLong(String.valueOf(snapshot.child("qtdDeslike").getValue()), 16)));
                                        objPost.setQtdLike(String.valueOf(Long.parseLong(String.valueOf(snapshot.child("qtdLike").getValue()), 16)));
                                        // Verificar se o usuario deu like naquele post
                                        if (statisticaPost.getLikes().contains(objPost.getId())) {
                                            objPost.setLike(true);
                                        } else {
                                            objPost.setLike(false);
                                        }
                                        // Verificar se o usuario deu Deslike naquele post
                                        if (statisticaPost.getDesLikes().contains(objPost.getId())) {
                                            objPost.setDeslike(true);
                                        } else {
                                            objPost.setDeslike(false);
                                        }

                                        postsTemp.add(objPost);
                                    } catch (Exception e) {
                                        //
                                    }
                                } catch (Exception e) {

                                }
                            }
                            // Removing the listener after its first delivery makes this a single
                            // read; each reload registers a fresh one.
                            refTemp.removeEventListener(this);
                            // carregarRecycler must run before loadOk, because loadOk checks
                            // posts, which carregarRecycler refills.
                            carregarRecycler(postsTemp);
                            loadOk();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            // Getting Post failed, log a message
                            Log.w("ComentariosChatActivity", "loadPost:onCancelled", databaseError.toException());
                            // On cancel the progress view is still hidden, so the screen does not
                            // stay waiting.
                            loadOk();
                        }
                    });
                }
            });
            return postsTemp.size();
        }

        /**
         * Hides the progress view and, when posts is still empty, shows the empty-state layout.
         */
        private void loadOk() {
            ll_progresso.setVisibility(LinearLayout.GONE);
            if (posts.size() == 0) {
                exibirLayoutSemNot();
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }

    }

    /**
     * Refills posts from a freshly loaded list in the same order, except that the pinned comment
     * is moved to the end: [A, B pinned, C] becomes [A, C, B]. Then a new adapter is built and its
     * listeners attached.
     */
    public void carregarRecycler(ArrayList<Post> lista_posts) {
        posts.clear();
        int aPosiFixar = -1;
        // o post fixado vai para o fim da lista
        for (Post post : lista_posts) {
            if(post.getFixado()){
                // Only the last pinned comment found is kept: with B and D both pinned, [A, B, C,
                // D] becomes [A, C, D], and B is not added.
                aPosiFixar = lista_posts.indexOf(post);
            } else {
                posts.add(post);
            }
        }
        if (aPosiFixar!=-1){
            posts.add(lista_posts.get(aPosiFixar));
        }
        // A new adapter is created on every load, so the three listeners below are attached again
        // each time.
        adapterPost = new AdapterPostComents(this, posts);
        recyclerView.setAdapter(adapterPost);
        adapterPost.notifyItemRangeChanged(0, posts.size());
        // adiciona um evento para a lista
        adapterPost.setIOnItemClickListener(new AdapterPostComents.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Post objPost, int position) {
                // Verificar se o usuario pode editar o post.
                if (objPost.getId_usu().equals(firebaseAuth.getUid())) {
                    dialogAcao(objPost, position);
                }
            }
        });
        // Comment votes follow the same rules as the post buttons: sign-in check, swap out the
        // opposite vote first, update the shown count locally in decimal, then change the server
        // counters.
        adapterPost.setLikeOnItemClickListener(new AdapterPostComents.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Post objPost, int position) {
                try {
                    firebaseAuth.getCurrentUser().getEmail().isEmpty();
                    if (!objPost.getLike()) {
                        posts.get(position).setLike(true);
                        // The shown count is decimal text, so "4" becomes "5" while the server
                        // counter is changed in hex.
                        posts.get(position).setQtdLike(String.valueOf(Long.valueOf(posts.get(position).getQtdLike()) + 1));
                        //verificar se ele deu deslike antes.
                        if (objPost.getDeslike()) {
                            posts.get(position).setDeslike(false);
                            posts.get(position).setQtdDeslike(String.valueOf(Long.valueOf(posts.get(position).getQtdDeslike()) - 1));
                            // Tirar deslike meu do post
                            tirarDesLike(id_post, objPost.getId());
                        }
                        darLike(id_post, objPost.getId());
                    } else { // caso ja tenha dado like e queira tirar
                        posts.get(position).setLike(false);
                        posts.get(position).setQtdLike(String.valueOf(Long.valueOf(posts.get(position).getQtdLike()) - 1));
                        // Tirar like meu do post
                        tirarLike(id_post, objPost.getId());
                    }
                    // Redraws just this row so the new flag and count appear.
                    adapterPost.notifyItemChanged(position);
                } catch (Exception e) {
                }
            }
        });
        // Mirror of the like listener for dislikes.
        adapterPost.setDeslikeOnItemClickListener(new AdapterPostComents.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Post objPost, int position) {
                try {
                    firebaseAuth.getCurrentUser().getEmail().isEmpty();
                    if (!objPost.getDeslike()) {
                        posts.get(position).setDeslike(true);
                        posts.get(position).setQtdDeslike(String.valueOf(Long.valueOf(posts.get(position).getQtdDeslike()) + 1));
                        //verificar se ele deu like antes.
                        if (objPost.getLike()) {
                            posts.get(position).setLike(false);
                            posts.get(position).setQtdLike(String.valueOf(Long.valueOf(posts.get(position).getQtdLike()) - 1));
                            // Tirar like meu do post
                            tirarLike(id_post, objPost.getId());
                        }
                        darDesLike(id_post, objPost.getId());
                    } else { // caso ja tenha dado deslike e queira tirar
                        posts.get(position).setDeslike(false);
                        posts.get(position).setQtdDeslike(String.valueOf(Long.valueOf(posts.get(position).getQtdDeslike()) - 1));
                        // Tirar deslike meu do post
                        tirarDesLike(id_post, objPost.getId());
                    }
                    adapterPost.notifyItemChanged(position);
                } catch (Exception e) {
                }
            }
        });
        // Chooses between the empty-state layout and the list, which layoutSemNot shows once the
        // first author data has arrived.
        if (posts.size() == 0) {
            exibirLayoutSemNot();
        } else {
            layoutSemNot();
        }
    }

    private void exibirLayoutSemNot() {
        // INVISIBLE keeps the list's space in the layout while the empty-state view covers it.
        recyclerView.setVisibility(View.INVISIBLE);
        ll_sem_not.setVisibility(View.VISIBLE);
        // The empty click listener makes the empty-state view clickable, so taps stop there
        // instead of reaching views underneath.
        ll_sem_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void layoutSemNot() {
        // Starts polling; the list becomes visible only when loadImagesP sees author data on the
        // first item.
        loadImagesP(false);
    }

    /**
     * Checks every 100 ms until the author read of the first comment has ended (an author without a
     * photo gets ""), then shows the list and redraws all items. Photos are filled in by the author
     * reads in LoadRecycler. A list emptied meanwhile ends the checks.
     */
    private void loadImagesP(boolean carregou) {
        if (carregou) { // caso carrege
            if (recyclerView.getVisibility() == View.INVISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
                ll_sem_not.setVisibility(View.INVISIBLE);
            }
            // Rebinds every item, so names and photos that the asynchronous author reads have set
            // since the first bind appear.
            adapterPost.notifyItemRangeChanged(0, posts.size());
        } else {
            new Handler().postDelayed(new Runnable() { // criado um atraso de 100ms
                @Override
                public void run() {
                    if (posts.isEmpty()) {
                        return;
                    }
                    // Only the first item is checked; other items may still be waiting for their
                    // author data when the list is shown. Each retry is a new posted Runnable, so
                    // the polling does not grow the call stack.
                    if (posts.get(0).getFotoPerfil() == null) {
                        loadImagesP(false);
                    } else {
                        loadImagesP(true);
                    }
                }
            }, 100);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadStatiticas extends AsyncTask<Void, Void, Void> {
        /**
         * The same two lists are reused for every delivery and handed to statisticaPost each time.
         */
        final List<String> likes = new ArrayList<>();
        final List<String> desLikes = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... Void) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference ref = database.getReference("usarios");
            // Only comment votes are read here; the vote state on the post itself comes from the
            // extras.
            DatabaseReference refservidor = ref.child(firebaseAuth.getCurrentUser().getUid()).child("statisticas/posts_coments");
            refStatisticas = refservidor;
            // Database callbacks run on the main thread, so the execute() calls inside them happen
            // on the main thread, as AsyncTask requires.
            ouvinteStatisticas = refservidor.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Each delivery holds all of the user's records, so the lists start again.
                    likes.clear();
                    desLikes.clear();
                    // The values under likes/<id_post> are comment ids, written by darLike.
                    for (DataSnapshot likeSnapshot : dataSnapshot.child("likes").child(id_post).getChildren()) {
                        likes.add(likeSnapshot.getValue().toString());
                    }
                    statisticaPost.setLikes(likes);
                    for (DataSnapshot deslikeSnapshot : dataSnapshot.child("deslikes").child(id_post).getChildren()) {
                        desLikes.add(deslikeSnapshot.getValue().toString());
                    }
                    statisticaPost.setDesLikes(desLikes);
                    // The comments load once the first statistics arrive.
                    if (loadRecycler.getStatus() == Status.PENDING) {
                        loadRecycler.execute();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // If the read fails, the comments still load, so the screen does not stay on
                    // the progress view.
                    if (loadRecycler.getStatus() == Status.PENDING) {
                        loadRecycler.execute();
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void Void) {
            super.onPostExecute(Void);
        }


    }

    /**
     * Switches the send button's icon to match whether the field has text.
     */
    private TextWatcher trocarIcone = new TextWatcher() {// usuario estiver digitando troca o icone
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // trim removes all leading and trailing whitespace, unlike the space-only check in
            // enviarComentario: a lone tab shows the comment icon yet would still be sent.
            String isT = editable.toString().trim();
            if (isT.length() == 0) {
                btn_comentar.setImageResource(R.drawable.ic_coment);
            } else {
                btn_comentar.setImageResource(R.drawable.ic_enviar);
            }

        }
    };

    // FUNCOES/MATERIAIS
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // chamar eventos pela toolbar
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes this screen; the item is still passed to super afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void startToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // getSupportActionBar() returns this toolbar once setSupportActionBar has run, so the
        // calls after it have a bar to configure.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.comentarios));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // abaixo iremos realizar uma alteracao no bar ouseja barra de status(parte superior do celular)
        coloriBarraStatus(this, R.color.colorPrimaryDark);
    }

    /**
     * Static so that other activities can color their own status bar; res is a color resource id.
     */
    public static void coloriBarraStatus(Activity activity, @ColorRes int res) {
        // usado apenas no caso de telas  com versao igual ou maior 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // atualiza marcadores para FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // limpar marcadores de bandeira para FLAG_TRANSLUCENT_STATUS
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // define uma cor para barra de status
            window.setStatusBarColor(activity.getResources().getColor(res));
        }
    }

    public void meuToast(String string) {
        // Every message shown to the user in this screen goes through this short toast.
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // The listener is only set after a signed-in user has run LoadStatiticas; refStatisticas
        // is assigned before it, so it is never null when the listener exists. Removing it stops
        // deliveries from reaching a destroyed activity.
        if (ouvinteStatisticas != null) {
            refStatisticas.removeEventListener(ouvinteStatisticas);
        }
        super.onDestroy();
    }
}
