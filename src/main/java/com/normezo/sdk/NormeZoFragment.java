package com.normezo.sdk;

/**
 * Marks a fragment that registers with NormeZo.registerFragment / unRegisterFragment.
 */
public interface NormeZoFragment {
}
