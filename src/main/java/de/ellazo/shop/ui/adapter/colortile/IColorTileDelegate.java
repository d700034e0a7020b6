package de.ellazo.shop.ui.adapter.colortile;

/**
 * Told by the ColorTileAdapter which colour tile of a row was tapped.
 */
public interface IColorTileDelegate {

	/** A colour tile was tapped: its item id. */
	void selectItemId(String itemId);

	/** The "+" tile, shown when a style has more colours than the row has room for, was tapped. */
	void additionalColorsClicked();
}
