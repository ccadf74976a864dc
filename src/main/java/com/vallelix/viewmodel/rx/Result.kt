package com.vallelix.viewmodel.rx

/** Marker for what an interactor reports back to its ViewModel. */
interface Result
