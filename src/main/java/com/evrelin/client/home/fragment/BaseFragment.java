/*
 * An empty Fragment subclass that FoundFragment extends; it adds no members.
 */
package com.evrelin.client.home.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
