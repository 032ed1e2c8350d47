/*
 * Hosts the app's four sections: the bottom navigation's listener swaps a new fragment instance
 * into the content area on each tap, and the Home fragment is shown on first start.
 */
package com.sylato.bugtube.act;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.sylato.bugtube.R;
import com.sylato.bugtube.fragment.FragmentChat;
import com.sylato.bugtube.fragment.FragmentHome;
import com.sylato.bugtube.fragment.FragmentPlayList;
import com.sylato.bugtube.fragment.FragmentSobre;

/**
 * Launcher: the four sections in a bottom navigation, Home first.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BottomNavigationView navegacao = findViewById(R.id.navegacao);
        navegacao.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_playlists:
                        mostrar(FragmentPlayList.newInstance());
                        break;
                    case R.id.nav_chat:
                        mostrar(FragmentChat.newInstance());
                        break;
                    case R.id.nav_sobre:
                        mostrar(FragmentSobre.newInstance());
                        break;
                    // Any item not matched above, Home among them, shows a new Home fragment.
                    default:
                        mostrar(FragmentHome.newInstanceFrag());
                }
                // Returning true lets the navigation mark the tapped item as selected.
                return true;
            }
        });
        // Only on a first start; after recreation the fragment manager restores the fragment that
        // was showing, and replacing it here would discard that.
        if (savedInstanceState == null) {
            mostrar(FragmentHome.newInstanceFrag());
        }
    }

    private void mostrar(Fragment fragment) {
        // replace removes whatever fragment sits in the content area; the commit runs later on the
        // main thread, not during this call.
        getSupportFragmentManager().beginTransaction().replace(R.id.conteudo, fragment).commit();
    }
}
