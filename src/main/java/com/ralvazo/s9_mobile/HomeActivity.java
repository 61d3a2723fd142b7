/*
 * Home screen with a navigation drawer whose radio buttons swap the fragment shown in the content
 * frame. onCreate inflates the layout, finds the views, attaches the click listeners and builds
 * the drawer toggle. It then simulates a click on the client radio, so the registration fragment
 * appears first. Configuration changes, post-create and options-menu taps are passed to the
 * toggle, so its indicator follows the drawer.
 */
package com.ralvazo.s9_mobile;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;

import app.fragments.ClientRegistrationFragment;
import app.fragments.ClientSearchFragment;

import androidx.drawerlayout.widget.DrawerLayout;

import base.AppBaseActivity;

public class HomeActivity extends AppBaseActivity implements View.OnClickListener {
    private DrawerLayout drawerLayout = null;
    private ActionBarDrawerToggle drawerToggle = null;
    private RadioButton clientRadio = null;
    private RadioButton salesRadio = null;
    private RadioGroup leftDrawerGroup = null;

    /**
     * This must run after setContentView, or findViewById has nothing to search.
     */
    private void findViews() {
        this.leftDrawerGroup = (RadioGroup) findViewById(R.id.left_drawer);
        this.clientRadio = (RadioButton) findViewById(R.id.radBtnClient);
        this.salesRadio = (RadioButton) findViewById(R.id.radBtnSales);
    }

    private void setupDrawer() {
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // One string resource serves as both the open and the close accessibility description.
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, R.string.inscricao_estadual_pf, R.string.inscricao_estadual_pf) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        this.drawerLayout.setDrawerListener(this.drawerToggle);
        // Enabling the home button makes its taps reach onOptionsItemSelected, where the toggle
        // opens or closes the drawer.
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setHomeButtonEnabled(true);
    }

    private void setupListeners() {
        this.clientRadio.setOnClickListener(this);
        this.salesRadio.setOnClickListener(this);
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = this.getFragmentManager();
        // replace drops whatever fragment is in content_frame. No back stack entry is added, so
        // Back does not return to the previous fragment.
        fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        Fragment fragment;
        // Clicks from other ids return early, leaving the fragment and the drawer as they were.
        switch(v.getId()) {
            case R.id.radBtnClient:
                fragment = new ClientRegistrationFragment();
                break;
            case R.id.radBtnSales:
                // The sales radio opens the client search fragment.
                fragment = new ClientSearchFragment();
                break;
            default:
                return;
        }

        this.showFragment(fragment);
        // Close the drawer holding the menu
        this.drawerLayout.closeDrawer(this.leftDrawerGroup);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_home);
        this.findViews();
        this.setupListeners();
        this.setupDrawer();
        // This has to come after setupDrawer, because onClick closes the drawer through
        // drawerLayout.
        this.onClick(this.clientRadio);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button taps; anything else goes to the default handling.
        return this.drawerToggle.onOptionsItemSelected(item)?true:super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the state is restored makes the indicator match whether the drawer is
        // open.
        this.drawerToggle.syncState();
    }
}
