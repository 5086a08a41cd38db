package cpdt.client.scale;

/**
 * Stored by constant name and read back with valueOf, so renaming a constant makes saved settings
 * unreadable.
 */
public enum Manufacturer
{
		PITNEY_BOWES,
		METTLER,
		WEIGHTRONIX
}
