/*
 * Shows the chat feed of posts from the Firebase Realtime Database and lets the user like or
 * dislike them, signing in through Google when needed. When the view is created, a signed-in
 * Firebase user gets the list built and their like and dislike statistics read, which in turn
 * starts the post load; without a user, a login dialog offers Google sign-in or going on without
 * it. Sign-in comes back through onActivityResult, swaps the Google token for a Firebase
 * credential, saves the user record and then follows the signed-in path. LoadRecycler reads all
 * posts once, marks each liked or disliked from the shared statistics and hands them to
 * carregarRecycler, which orders them, rebuilds the adapter and wires the item, like and dislike
 * clicks. Like and dislike clicks change the in-memory post at once and write the counts, stored
 * in hexadecimal, through database transactions.
 */
package com.sylato.bugtube.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylato.bugtube.R;
import com.sylato.bugtube.act.ComentariosChatActivity;
import com.sylato.bugtube.modelo.Post;
import com.sylato.bugtube.modelo.StatisticaPost;
import com.sylato.bugtube.modelo.Usuario;
import com.sylato.bugtube.recycler.AdapterPost;
import com.sylato.bugtube.util.Cronos;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentChat extends Fragment {

    /**
     * Request code sent with the sign-in intent in logar; onActivityResult handles only results
     * that carry it.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Backing list for the adapter, shared by carregarRecycler (which refills it), the like and
     * dislike handlers (which edit entries by adapter position) and the polling in loadImagesP.
     */
    List<Post> posts = new ArrayList<>();
    AdapterPost adapterPost;
    RecyclerView recyclerView;
    LinearLayout ll_progresso;
    LinearLayout ll_sem_not;
    SwipeRefreshLayout swipeRefreshLayout;
    FirebaseAuth firebaseAuth = null;
    View drop_btn_float;
    GoogleSignInClient mGoogleSignInClient;
    GoogleApiClient mgoogleApiClient;
    View view;
    /**
     * Ids of the posts the signed-in user has liked and disliked; LoadStatiticas fills it and
     * LoadRecycler reads it to set each post's flags, so it has to be loaded before the posts for
     * the flags to match.
     */
    final StatisticaPost statisticaPost = new StatisticaPost();


    public static FragmentChat newInstance() {
        return new FragmentChat();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_chat, container, false);

        firebaseAuth = FirebaseAuth.getInstance();
        // requestIdToken is what gives account.getIdToken() a value later in authGoogle, where
        // that token becomes the Firebase credential.
        final GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        // Errors while setting up the Google clients are swallowed, and the Firebase user check
        // below runs either way.
        try {
            mGoogleSignInClient = GoogleSignIn.getClient(view.getContext(), gso);
            // enableAutoManage ties the client's connect and disconnect to the host activity's
            // lifecycle.
            mgoogleApiClient = new GoogleApiClient.Builder(view.getContext())
                    .enableAutoManage(getActivity() /* FragmentActivity */, null /* OnConnectionFailedListener */)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

            // Signs out the Google account held by this client each time the view is created; the
            // returned status is ignored.
            Auth.GoogleSignInApi.signOut(mgoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                        }
                    });
        } catch (Exception ignored) {
        }

        try {

            // Throws when no user is signed in
            if (firebaseAuth.getCurrentUser().getEmail().isEmpty()) {
            }
            // Signed-in path: build the list, then load the user's statistics, which start the
            // post load when they arrive.
            startInterface();
            new LoadStatiticas().execute();
        } catch (Exception e) {
            // Any exception in the block lands here, including one thrown by startInterface or
            // execute, and shows the login dialog.
            dialogLogin();
        }

        return view;
    }

    /**
     * Asks the user to sign in. The dialog can't be cancelled by back or by an outside tap, so it
     * ends only through the sign-in button or the positive button.
     */
    private void dialogLogin() {

        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setCancelable(false);
        View viewDialog = getLayoutInflater().inflate(R.layout.dialog_login, null);

        SignInButton btn = viewDialog.findViewById(R.id.btn_logiin);

        builder.setView(viewDialog);
        // Declining skips LoadStatiticas, so posts load with whatever statisticaPost already
        // holds.
        builder.setPositiveButton(getString(R.string.agora_nao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                startInterface();
                new LoadRecycler().execute();
            }
        });
        final AlertDialog alertDialog = builder.create();
        // The listener is set after create() so that it can dismiss the built dialog; the sign-in
        // result comes back through onActivityResult.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logar();
                alertDialog.dismiss();
            }
        });


        alertDialog.show();

    }

    public void logar() {
        // The intent comes from the GoogleSignInApi bound to mgoogleApiClient, and the request
        // code is matched in onActivityResult.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mgoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A failed or cancelled Google sign-in shows a long error toast and falls back to the list
        // without statistics, the same as declining in the dialog.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {

                final GoogleSignInAccount account = result.getSignInAccount();
                authGoogle(account);

            } else {
                meuToastX(getString(R.string.erro_auth));
                startInterface();
                new LoadRecycler().execute();
            }
        }

    }

    private void authGoogle(final GoogleSignInAccount account) {
        // Firebase takes the Google ID token as the credential; the access-token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // On success the user record is written and the signed-in path runs; on failure
                // the feed loads without the user's statistics.
                if (task.isSuccessful()) {
                    validarUso(account);
                    meuToast(getString(R.string.autenticado));
                } else {
                    meuToastX(getString(R.string.erro_auth));
                    startInterface();
                    new LoadRecycler().execute();
                }
            }
        });
    }

    /**
     * Finishes sign-in: stores the profile, builds the list and reads the statistics, which then
     * load the posts.
     */
    public void validarUso(final GoogleSignInAccount account) {

        regUsu(account);
        startInterface();

        new LoadStatiticas().execute();
    }

    public void regUsu(GoogleSignInAccount account) {

        // The record sits under usarios/<Firebase uid>; String.valueOf turns a missing photo URL
        // into the text "null" instead of null.
        Usuario usuario = new Usuario(account.getDisplayName(), String.valueOf(account.getPhotoUrl()), account.getEmail());
        FirebaseDatabase.getInstance().getReference("usarios").child(firebaseAuth.getUid())
                .setValue(usuario);
    }

    @SuppressLint("StaticFieldLeak")
    private void startInterface() {

        recyclerView = view.findViewById(R.id.recyclerView);
        ll_progresso = view.findViewById(R.id.ll_progresso);
        ll_sem_not = view.findViewById(R.id.ll_sem_not);
        // Reverse layout puts adapter position 0 at the bottom, so the last entries of posts (the
        // newest by date, plus the pinned post appended after them) appear at the top.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setStackFromEnd(true);
        manager.setReverseLayout(true);
        recyclerView.setLayoutManager(manager);
        // This adapter is replaced in carregarRecycler once posts arrive; both adapters wrap the
        // same posts list.
        adapterPost = new AdapterPost(getContext(), posts);
        recyclerView.setAdapter(adapterPost);

        swipeRefreshLayout = view.findViewById(R.id.ll_recarregamentoWebView);
        // Refreshing repeats the startup choice: statistics and then posts for a signed-in user,
        // posts only otherwise; loadOk stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                try {

                    // Throws when no user is signed in
                    if (firebaseAuth.getCurrentUser().getEmail().isEmpty()) {
                    }
                    new LoadStatiticas().execute();
                } catch (Exception e) {
                    new LoadRecycler().execute();
                }

            }
        });
    }

    /**
     * Runs on the main thread from LoadRecycler's listener and receives the posts in ascending
     * date order.
     */
    public void carregarRecycler(ArrayList<Post> postsNow) {

        // Non-pinned posts keep their order; only the index of the last pinned post seen is kept,
        // and that post goes at the end. Example: [A, B pinned, C, D pinned] becomes [A, C, D],
        // with B left out.
        int p = -1;
        posts.clear();
        for (Post post : postsNow) {
            if (post.getFixado()) {
                p = postsNow.indexOf(post);
            } else {
                posts.add(post);
            }
        }
        if (p != -1) {
            posts.add(postsNow.get(p));
            Log.e("TAG", "Limpando o array APENAS DURANTE OS TESTES/n O post");
        }
        // A new adapter is built on each load, so every click listener below has to be set again
        // each time.
        adapterPost = new AdapterPost(getContext(), posts);
        recyclerView.setAdapter(adapterPost);


        // Opens the comments screen and passes the post's fields as extras, so it can show the
        // post without reading it again.
        adapterPost.setIOnItemClickListener(new AdapterPost.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Post obj, int position) {
                Intent intent = new Intent(view.getContext(), ComentariosChatActivity.class);
                intent.putExtra("id", obj.getId());
                intent.putExtra("conteudo", obj.getConteudo());
                intent.putExtra("autor", obj.getAutor());
                intent.putExtra("data", obj.getData());
                intent.putExtra("qtdLike", obj.getQtdLike());
                intent.putExtra("qtdDeslike", obj.getQtdDeslike());
                intent.putExtra("qtdComent", obj.getQtdComent());
                intent.putExtra("like", obj.getLike());
                intent.putExtra("deslike", obj.getDeslike());
                intent.putExtra("photo_url", obj.getFotoPerfil());
                view.getContext().startActivity(intent);
            }
        });

        // Like toggle. Local counts are decimal strings, because LoadRecycler converted them from
        // hex, while the database keeps hex. Example: with qtdLike "5" and the post disliked, a
        // like click gives qtdLike "6", clears the dislike, lowers qtdDeslike by one and calls
        // tirarDesLike and then darLike.
        adapterPost.setLikeOnItemClickListener(new AdapterPost.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Post obj, int position) {
                try {
                    // Throws when no user is signed in
                    if (firebaseAuth.getCurrentUser().getEmail().isEmpty()) {
                    }
                    if (!obj.getLike()) {
                        posts.get(position).setLike(true);
                        posts.get(position).setQtdLike(String.valueOf(Long.valueOf(posts.get(position).getQtdLike()) + 1));
                        if (obj.getDeslike()) {
                            posts.get(position).setDeslike(false);
                            posts.get(position).setQtdDeslike(String.valueOf(Long.valueOf(posts.get(position).getQtdDeslike()) - 1));
                            tirarDesLike(obj.getId());
                        }
                        darLike(obj.getId());
                    } else {
                        posts.get(position).setLike(false);
                        posts.get(position).setQtdLike(String.valueOf(Long.valueOf(posts.get(position).getQtdLike()) - 1));
                        tirarLike(obj.getId());
                    }
                    adapterPost.notifyItemChanged(position);

                } catch (Exception e) {
                    // Reached when no user is signed in, or on any other exception in the block,
                    // and both prompt sign-in.
                    dialogLogin();
                }
            }
        });

        // Mirror of the like toggle: adding a dislike first removes an existing like, and a second
        // click removes the dislike.
        adapterPost.setDeslikeOnItemClickListener(new AdapterPost.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Post obj, int position) {
                try {
                    // Throws when no user is signed in
                    if (firebaseAuth.getCurrentUser().getEmail().isEmpty()) {
                    }
                    if (!obj.getDeslike()) {
                        posts.get(position).setDeslike(true);
                        posts.get(position).setQtdDeslike(String.valueOf(Long.valueOf(posts.get(position).getQtdDeslike()) + 1));
                        if (obj.getLike()) {
                            posts.get(position).setLike(false);
                            posts.get(position).setQtdLike(String.valueOf(Long.valueOf(posts.get(position).getQtdLike()) - 1));
                            tirarLike(obj.getId());
                        }
                        darDesLike(obj.getId());
                    } else {
                        posts.get(position).setDeslike(false);
                        posts.get(position).setQtdDeslike(String.valueOf(Long.valueOf(posts.get(position).getQtdDeslike()) - 1));
                        tirarDesLike(obj.getId());
                    }

                    adapterPost.notifyItemChanged(position);
                } catch (Exception e) {
                    dialogLogin();
                }
            }
        });
        // An empty list shows the empty-state view; otherwise loadImagesP polls until author data
        // has arrived and then redraws the rows.
        if (posts.size() == 0)

            exibirLayoutSemNot();
        else layoutSemNot();
        Log.e("Size posts", String.valueOf(posts.size()));
    }

    /**
     * Raises the post's like count by one. The single read only acts as a trigger, and the
     * transaction does the increment against the current server value. Counts are hex strings, so
     * "9" becomes "a" and "ff" becomes "100".
     */
    private void darLike(String idPost) {

        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("chat/post")
                .child(idPost).child("qtdLike");

        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ref.runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {

                        // A null value is committed unchanged; Firebase may call doTransaction
                        // again with the server value when its local copy was empty.
                        if (mutableData.getValue() != null) {
                            String hexa = String.valueOf(mutableData.getValue());
                            mutableData.setValue(Long.toHexString(Long.parseLong(hexa, 16) + 1));
                        }
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                        Log.e("FragmentChat", "Like gravado com sucesso");
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("FragmentChat", "Falha ao gravar o like");
            }
        });

        // Records the like under the user's statistics, keyed and valued by post id, so repeat
        // writes replace one entry and the next LoadStatiticas marks the post liked. This write is
        // issued at once, not after the transaction.
        FirebaseDatabase.getInstance().getReference("usarios").child(firebaseAuth.getCurrentUser().getUid())
                .child("statisticas/posts/likes").child(idPost).setValue(idPost);
    }

    /**
     * Same as darLike, but for qtdDeslike and the deslikes statistics list.
     */
    private void darDesLike(String idPost) {
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("chat/post")
                .child(idPost).child("qtdDeslike");

        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ref.runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {

                        if (mutableData.getValue() != null) {
                            String hexa = String.valueOf(mutableData.getValue());
                            mutableData.setValue(Long.toHexString(Long.parseLong(hexa, 16) + 1));
                        }
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                        Log.e("FragmentChat", "Deslike gravado com sucesso");
                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("FragmentChat", "Falha ao gravar o deslike");
            }
        });
        FirebaseDatabase.getInstance().getReference("usarios").child(firebaseAuth.getCurrentUser().getUid())
                .child("statisticas/posts/deslikes").child(idPost).setValue(idPost);
    }

    /**
     * Lowers the like count by one in hex ("10" becomes "f") and deletes the post id from the
     * user's likes statistics.
     */
    private void tirarLike(String idPost) {
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("chat/post")
                .child(idPost).child("qtdLike");

        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ref.runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {

                        if (mutableData.getValue() != null) {
                            String hexa = String.valueOf(mutableData.getValue());
                            mutableData.setValue(Long.toHexString(Long.parseLong(hexa, 16) - 1));

                        }
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                        Log.e("FragmentChat", "Like removido com sucesso");
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("FragmentChat", "Falha ao remover o like");
            }
        });

        FirebaseDatabase.getInstance().getReference("usarios").child(firebaseAuth.getCurrentUser().getUid())
                .child("statisticas/posts/likes").child(idPost).removeValue();
    }

    /**
     * Same as tirarLike, but for the dislike count and the deslikes statistics list.
     */
    private void tirarDesLike(String idPost) {
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("chat/post")
                .child(idPost).child("qtdDeslike");

        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ref.runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {

                        if (mutableData.getValue() != null) {
                            String hexa = String.valueOf(mutableData.getValue());
                            mutableData.setValue(Long.toHexString(Long.parseLong(hexa, 16) - 1));

                        }
                        return Transaction.success(mutableData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                        Log.e("FragmentChat", "Deslike removido com sucesso");
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e("FragmentChat", "Falha ao remover o deslike");
            }
        });

        FirebaseDatabase.getInstance().getReference("usarios").child(firebaseAuth.getCurrentUser().getUid())
                .child("statisticas/posts/deslikes").child(idPost).removeValue();
    }

    /**
     * Hides the list and shows the empty-state view; the empty click listener makes that view
     * clickable, so taps on it are consumed.
     */
    private void exibirLayoutSemNot() {
        recyclerView.setVisibility(View.INVISIBLE);
        ll_sem_not.setVisibility(View.VISIBLE);

        ll_sem_not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Non-empty list: start polling for author data through loadImagesP.
     */
    private void layoutSemNot() {
        loadImagesP(false);
    }

    /**
     * With atualizar true the author data is in: the list is made visible again if the empty state
     * hid it, and every row is redrawn. The Handler binds to the calling thread's looper; calls
     * come from the main thread, so the polling runnable runs there.
     */
    private void loadImagesP(final boolean atualizar) {
        if (atualizar) {
            if (recyclerView.getVisibility() == View.INVISIBLE) {
                recyclerView.setVisibility(View.VISIBLE);
                ll_sem_not.setVisibility(View.INVISIBLE);
            }
            adapterPost.notifyItemRangeChanged(0, posts.size());
        } else {
            // Author name and photo come from a separate read per post that can finish after the
            // list is shown. This polls every 100 ms until the first post's read has ended (an
            // author without a photo gets ""), then redraws every row so the late values appear.
            // A list emptied meanwhile ends the polling.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (posts.isEmpty()) {
                        return;
                    }
                    if (posts.get(0).getFotoPerfil() == null) {
                        loadImagesP(false);
                    } else {
                        loadImagesP(true);
                    }
                }
            }, 100);
        }
    }

    /**
     * Short toast, used to confirm sign-in; meuToastX below is the long variant used for errors.
     */
    public void meuToast(String mensagem) {
        Toast.makeText(view.getContext(), mensagem, Toast.LENGTH_SHORT).show();
    }

    public void meuToastX(String mensagem) {
        Toast.makeText(view.getContext(), mensagem, Toast.LENGTH_LONG).show();
    }


    /**
     * Loads the ids of posts the current user liked and disliked into statisticaPost, then starts
     * LoadRecycler. doInBackground only registers a one-shot listener and returns; the data and
     * the next task arrive in the listener on the main thread, where starting an AsyncTask is
     * allowed.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadStatiticas extends AsyncTask<Void, Void, Void> {

        /**
         * New lists for each task instance; each execute uses a new instance, so ids from an
         * earlier load are not carried over.
         */
        final List<String> likes = new ArrayList<>();
        final List<String> desLikes = new ArrayList<>();
        @Override
        protected Void doInBackground(Void... voids) {

            // Read once per load; the posts load starts when the statistics arrive.
            FirebaseDatabase.getInstance().getReference("usarios").child(firebaseAuth.getCurrentUser().getUid())
                    .child("statisticas/posts").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                    // Each child of likes holds the post id as its value, because darLike writes
                    // the same id as both key and value.
                    DataSnapshot snapshot = dataSnapshot.child("likes");
                    Iterable<DataSnapshot> children = snapshot.getChildren();

                    for (DataSnapshot objLikes : children) {
                        likes.add(objLikes.getValue().toString());
                    }
                    statisticaPost.setLikes(likes);

                    DataSnapshot snapshot2 = dataSnapshot.child("deslikes");
                    Iterable<DataSnapshot> children2 = snapshot2.getChildren();

                    for (DataSnapshot objDesLikes : children2) {
                        desLikes.add(objDesLikes.getValue().toString());
                    }
                    statisticaPost.setDesLikes(desLikes);
                    new LoadRecycler().execute();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // A failed read still loads the posts, using whatever statisticaPost held
                    // before.
                    new LoadRecycler().execute();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Reads every post once and builds Post objects for carregarRecycler. The database work is
     * sent to the main thread, so the real result arrives in the listener and not in
     * doInBackground's return value.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadRecycler extends AsyncTask<Void, Void, Integer> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // When a swipe refresh started this load, its spinner already shows progress, so the
            // progress view stays hidden.
            if (!swipeRefreshLayout.isRefreshing()) {
                ll_progresso.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            final Cronos cronos = new Cronos();
            final ArrayList<Post> postsList = new ArrayList<>();

            // The listener is attached on the main thread, and the Firebase callbacks below run
            // there too, which carregarRecycler needs because it touches views.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final FirebaseDatabase databasePost = FirebaseDatabase.getInstance();
                    final DatabaseReference refTemp = databasePost.getReference("chat/post");

                    // orderByChild("data") makes the children iterate in ascending date order, and
                    // carregarRecycler keeps that order.
                    refTemp
                            .orderByChild("data")
                            .addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                    Iterable<DataSnapshot> children = dataSnapshot.getChildren();

                                    // A post that fails a required step is skipped with continue,
                                    // or for a bad date the loop stops; posts added before that
                                    // point are still shown.
                                    for (final DataSnapshot post : children) {
                                        final Post objPost;
                                        try {
                                            objPost = new Post();
                                            objPost.setId(post.getKey());

                                            objPost.setConteudo(String.valueOf(post.child("conteudo").getValue()));

                                            try {
                                                // Author name and photo come from usarios/<id_usu>
                                                // in a separate read. objPost is usually already in
                                                // the list when that read lands, so the new values
                                                // show on the next redraw.
                                                databasePost.getReference("usarios")
                                                        .child(String.valueOf(post.child("id_usu").getValue()))
                                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                        String photoPerfil = (String) dataSnapshot.child("foto_p").getValue();
                                                        objPost.setFotoPerfil(photoPerfil != null ? photoPerfil : "");
                                                        String autor = (String) dataSnapshot.child("nome").getValue();
                                                        objPost.setAutor(autor);
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                                        objPost.setFotoPerfil("");
                                                    }
                                                });

                                            } catch (Exception e) {
                                                Log.e("BUG", String.valueOf(e.getMessage()));
                                            }

                                            // A missing fixado field makes getValue() null and
                                            // toString() throw, which drops the post through the
                                            // outer catch; only the text "true" pins a post.
                                            objPost.setFixado(post.child("fixado").getValue().toString().contentEquals("true"));

                                            try {
                                                // Unlike fixado, a missing or unreadable editado
                                                // just means the post counts as not edited.
                                                objPost.setEditado(post.child("editado").getValue().toString().contentEquals("true"));
                                            } catch (Exception ignored) {
                                                objPost.setEditado(false);
                                            }
                                        } catch (Exception e) {
                                            Log.e("BUG", String.valueOf(e.getMessage()));
                                            continue;
                                        }

                                        try {
                                            // Edited posts get the localised editado suffix after
                                            // the formatted date.
                                            objPost.setData(cronos.converterTimeStamp(String.valueOf(post.child("data").getValue())));

                                            if (objPost.getEditado())
                                                objPost.setData(objPost.getData()
                                                        + " " + getString(R.string.editado));
                                        } catch (Exception e) {
                                            // A date that cannot be converted ends the reading of the list
                                            break;
                                        }

                                        try {
                                            objPost.setQtdComent(String.valueOf(post.child("qtdComent").getValue()));
                                            // Counts are stored in hex and shown in decimal, so
                                            // "1a" becomes "26". A missing count gives the text
                                            // "null", whose parse throws, so that post is logged
                                            // and left out.
                                            objPost.setQtdDeslike(String.valueOf(Long.parseLong(String.valueOf(post.child("qtdDeslike").getValue()), 16)));
                                            objPost.setQtdLike(String.valueOf(Long.parseLong(String.valueOf(post.child("qtdLike").getValue()), 16)));

                                            // Flags come from the statistics loaded beforehand;
                                            // contains compares post ids.
                                            if (statisticaPost.getLikes().contains(objPost.getId())) {
                                                objPost.setLike(true);
                                            } else {
                                                objPost.setLike(false);
                                            }

                                            if (statisticaPost.getDesLikes().contains(objPost.getId())) {
                                                objPost.setDeslike(true);
                                            } else {
                                                objPost.setDeslike(false);
                                            }

                                            postsList.add(objPost);

                                        } catch (Exception e) {
                                            Log.e("BUG", String.valueOf(e.getMessage()));
                                        }
                                    }
                                    // Removing the listener after the first delivery makes this a
                                    // one-time read, so later database changes don't reload the
                                    // list.
                                    refTemp.removeEventListener(this);

                                    carregarRecycler(postsList);

                                    loadOk();
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                    Log.w("FragmentChat", "loadPost:onCancelled", databaseError.toException());
                                    loadOk();
                                }
                            });
                }
            });

            // runOnUiThread only posted the runnable, so this size is read before the listener
            // fills postsList; onPostExecute does nothing with it.
            return postsList.size();
        }

        /**
         * Ends a load after both success and cancellation: stops the swipe spinner, removes the
         * progress view and shows the empty state if nothing loaded.
         */
        private void loadOk() {

            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            ll_progresso.setVisibility(View.GONE);
            if (posts.size() == 0)
                exibirLayoutSemNot();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }
}
