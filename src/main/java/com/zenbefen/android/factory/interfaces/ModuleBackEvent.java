package com.zenbefen.android.factory.interfaces;

/** A module screen that handles its host's back itself (see BaseSimpleFragment.back()). */
public interface ModuleBackEvent {
}
