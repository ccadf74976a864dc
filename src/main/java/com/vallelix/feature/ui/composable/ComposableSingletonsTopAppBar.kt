package com.vallelix.feature.ui.composable
