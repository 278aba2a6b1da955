/*
 * Enumerates icon styles: themed, colorgraphic, and dark and light vectorgraphic variants.
 */
package torvevan.xtended.settings.HTCWeather;

public enum IconStyle {
	themed,
	colorgraphic,
	vectorgraphic_dark,
	vectorgraphic_dark_l,
	vectorgraphic_dark_xl,
	vectorgraphic_light,
	vectorgraphic_light_l,
	vectorgraphic_light_xl;
}
