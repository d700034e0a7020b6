package de.ellazo.shop.ui.fragments.branches;
