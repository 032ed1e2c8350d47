/*
 * Shows channel details fetched through YTinfo and offers contact links. startInterface wires six
 * rows and the name text to methods that each try a specific app first, falling back to a web link
 * or, for the messaging and email rows, to copying the contact to the clipboard; it then starts
 * LoadCanal. LoadCanal reads the channel off the main thread and, back on the main thread, loads
 * avatar and banner with Picasso, fills the text views and reveals the content. If anything fails,
 * a retry view appears that starts a new LoadCanal.
 */
package com.sylato.bugtube.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.bugtube.R;
import com.sylato.bugtube.modelo.Canal;
import com.sylato.bugtube.util.YTinfo;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

public class FragmentSobre extends Fragment {

    View view;

    LinearLayout ll_sem_net;
    LinearLayout ll_progresso;

    public static FragmentSobre newInstance() {
        FragmentSobre fragmentSobre = new FragmentSobre();
        return fragmentSobre;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sobre, container, false);
        startInterface();
        return view;
    }

    /**
     * Every listener and the first LoadCanal are set up here, after onCreateView has stored the
     * inflated view that all lookups use.
     */
    public void startInterface(){
        ll_progresso = view.findViewById(R.id.ll_progresso);

        LinearLayout ll_1 = view.findViewById(R.id.ll_1);
        LinearLayout ll_2 = view.findViewById(R.id.ll_2);
        LinearLayout ll_3 = view.findViewById(R.id.ll_3);
        LinearLayout ll_4 = view.findViewById(R.id.ll_4);
        LinearLayout ll_5 = view.findViewById(R.id.ll_5);
        LinearLayout ll_6 = view.findViewById(R.id.ll_6);
        final TextView txt_nome = view.findViewById(R.id.txt_nome);

        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callFace();
            }
        });
        ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callInsta();
            }
        });
        ll_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callTwitter();
            }
        });
        ll_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callWhats();
            }
        });
        ll_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callEmail();
            }
        });
        ll_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callUrl();
            }
        });
        txt_nome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCanal();
            }
        });

        LoadCanal canal = new LoadCanal();
        canal.execute();
    }

    /**
     * Restricting the intent to a package makes startActivity throw ActivityNotFoundException when
     * that app is absent; the catch then opens the same URL with no package, so any app that
     * handles it, such as a browser, can.
     */
    public void callCanal(){
        String url = getString(R.string.url_canal);
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.youtube");
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }catch (ActivityNotFoundException a){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    public void callFace(){
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_page_face_id)));
            // getPackageInfo throws when the package is not installed, so the id-based link is
            // used only when that app exists; any exception in the try, including from
            // startActivity, switches to the web URL.
            getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // FLAG_ACTIVITY_NEW_TASK starts the target activity in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }catch (Exception e){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_page_face_url)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public void callWhats(){
        Intent intent;
        try {
            // The number from resources follows a fixed 55 prefix; if starting the link throws,
            // the catch copies the bare number, without that prefix, to the clipboard.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=55"+getString(R.string.numero_tel)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        }catch (Exception e){
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            String label = getString(R.string.copiado);
            String text = getString(R.string.numero_tel);
            ClipData clip = ClipData.newPlainText(label,text);

            // getSystemService may return null, in which case nothing is copied and no toast is
            // shown.
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                meuToast(getString(R.string.copiado));
            }
        }
    }

    public void callTwitter(){
        // The app-scheme URI is built first and used only if the package lookup succeeds;
        // otherwise the intent is replaced with the web page link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + getString(R.string.userName_twitter)));
        try {
            getContext().getPackageManager().getPackageInfo("com.twitter.android", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        }catch (Exception e){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_page_twitter)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        }
    }

    public void callInsta(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_page_instagram)));
        try {
            // Both branches start the same link; the package lookup just decides which branch does
            // it, and a throw from the first startActivity makes the catch try once more.
            getContext().getPackageManager().getPackageInfo("com.instagram.android",0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        }catch (Exception e){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_page_instagram)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        }
    }

    public void callEmail(){
        // Empty cc, subject and body leave those fields blank in the mail app.
        String s = "mailto:" + getString(R.string.email) + "?cc=&subject=&body=";
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(s));
        try {
            startActivity(intent);
        }catch (ActivityNotFoundException a){
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            String label = getString(R.string.copiado);
            String text = getString(R.string.email);
            ClipData clip = ClipData.newPlainText(label,text);

            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                meuToast(getString(R.string.copiado));
            }
        }
    }

    public void callUrl(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_page_twitch)));
        try {
            // Same pattern as callInsta: both branches open the same link, the package lookup only
            // choosing which one.
            getContext().getPackageManager().getPackageInfo("tv.twitch.android.app", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        }catch (Exception e){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_page_twitch)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        }
    }

    /**
     * Shows text as a short toast in the fragment's context; used after copying a contact to the
     * clipboard.
     */
    public void meuToast(String texto){
        int time = Toast.LENGTH_SHORT;
        Toast mensagemToast;
        mensagemToast = Toast.makeText(getContext(), texto, time);
        mensagemToast.show();
    }

    /**
     * ll_sem_net is assigned only in LoadCanal's failure branches, so this assumes a load has
     * already failed.
     */
    public void tentarNovamente(){
        ll_sem_net.setVisibility(View.GONE);
        ll_progresso.setVisibility(View.VISIBLE);

        LoadCanal canal = new LoadCanal();
        canal.execute();
    }

    /**
     * The fields below are looked up when the task object is created, in startInterface or
     * tentarNovamente, so each run binds the current view's widgets.
     */
    @SuppressLint("StaticFieldLeak")
    private class LoadCanal extends AsyncTask<Void, Void, Canal> {
        CircularImageView img_perfil = view.findViewById(R.id.img_perfil);
        ImageView img_banner = view.findViewById(R.id.img_banner);
        TextView txt_nome = view.findViewById(R.id.txt_nome);
        TextView txt_subs = view.findViewById(R.id.txt_subs);
        TextView txt_views = view.findViewById(R.id.txt_views);
        TextView txt_descricao = view.findViewById(R.id.txt_descricao);

        NestedScrollView ll_primario = view.findViewById(R.id.ll_primario);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Canal doInBackground(Void... voids) {
            // Nothing is caught here; whatever infoCanal returns, null included, is passed to
            // onPostExecute.
            YTinfo ytInfo = new YTinfo();
            return ytInfo.infoCanal(null);
        }
        @Override
        protected void onPostExecute(Canal canal) {
            super.onPostExecute(canal);
            try {
                // A null channel or avatar throws here and reaches the outer catch, which logs and
                // shows the retry view.
                Picasso.with(view.getContext()).load(canal.getAvatar().getUrl()).into(img_perfil);
                try {
                    // Failures from the banner onward reach the inner catch, which shows the same
                    // retry view without logging; the avatar load may already have started.
                    Picasso.with(view.getContext()).load(canal.getBanner()).into(img_banner);
                    txt_nome.setText(canal.getNome());
                    txt_subs.setText(canal.getQtdInscrito());
                    txt_views.setText(canal.getQtdView());
                    txt_descricao.setText(canal.getDescricacao());

                    ll_progresso.setVisibility(View.GONE);
                    // The content view becomes visible only after every field is set.
                    ll_primario.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    ll_progresso.setVisibility(View.GONE);
                    // Stored in the field so tentarNovamente can hide it again.
                    ll_sem_net = view.findViewById(R.id.ll_sem_net);
                    ll_sem_net.setVisibility(View.VISIBLE);
                    TextView tt_tentarNovamente = view.findViewById(R.id.tt_tentar_novamenteSobre);
                    tt_tentarNovamente.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tentarNovamente();
                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
                // Same recovery as the inner catch, preceded by a logged stack trace.
                ll_progresso.setVisibility(View.GONE);
                ll_sem_net = view.findViewById(R.id.ll_sem_net);
                ll_sem_net.setVisibility(View.VISIBLE);
                TextView tt_tentarNovamente = view.findViewById(R.id.tt_tentar_novamenteSobre);
                tt_tentarNovamente.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tentarNovamente();
                    }
                });
            }
        }
    }
}
