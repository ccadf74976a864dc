package com.vallelix.viewmodel.rx

/** Marker for what a screen asks its interactor to do. */
interface Action
