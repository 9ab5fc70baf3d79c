/*
 * Stand-in for the design library's tab selection listener (obfuscated name an), which no
 * registry serves: a is selected, b unselected, c reselected.
 */
package android.support.design.widget;

public interface an {
	void a(ar tab);

	void b(ar tab);

	void c(ar tab);
}
