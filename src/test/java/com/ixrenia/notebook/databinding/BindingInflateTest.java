/*
 * Inflates every generated ViewBinding class in the databinding package, so a layout id that is
 * missing or of an uncastable view type fails here. Class names come from every classpath folder
 * of the package, and each binding is inflated through its static inflate method into a fresh
 * FrameLayout. Failures are gathered rather than thrown, so one run lists every broken binding. A
 * minimum count guards against a scan that finds nothing and passes vacuously.
 */
package com.ixrenia.notebook.databinding;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.ixrenia.notebook.R;
import com.ixrenia.pluto.common.AppContext;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

/** Every binding class inflates its layout, so each id it looks up exists there with a castable view type. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class BindingInflateTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.getInstance().context = app;
        // A Material Components theme, because Material widgets refuse to inflate under a theme
        // that does not descend from it.
        ContextThemeWrapper context = new ContextThemeWrapper(app, R.style.Theme_MaterialComponents_Light_NoActionBar);
        LayoutInflater inflater = LayoutInflater.from(context);

        // Test and main classes may sit in separate folders, so every folder of the package is listed.
        List<String> names = new ArrayList<>();
        // getResources returns the folder from every classpath root, so main and test outputs are
        // both listed. File(toURI()) only works for folders, not jar entries.
        Enumeration<URL> dirs = getClass().getClassLoader().getResources("com/ixrenia/notebook/databinding");
        while (dirs.hasMoreElements()) names.addAll(Arrays.asList(new File(dirs.nextElement().toURI()).list()));
        List<String> failures = new ArrayList<>();
        int checked = 0;
        for (String name : names) {
            // Only names ending in Binding.class are kept, which also drops nested classes such as
            // FooBinding$1.class.
            if (!name.endsWith("Binding.class")) continue;
            Class<?> type = Class.forName("com.ixrenia.notebook.databinding." + name.replace(".class", ""));
            if (!ViewBinding.class.isAssignableFrom(type)) continue;
            checked++;
            try {
                // A new parent for each binding, so no layout is affected by an earlier one.
                ViewBinding binding = inflate(type, inflater, new FrameLayout(context));
                if (binding == null || binding.getRoot() == null) failures.add(type.getSimpleName() + ": no inflate method");
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                while (cause.getCause() != null) cause = cause.getCause();
                failures.add(type.getSimpleName() + ": " + e.getCause().getMessage() + " <- " + cause);
            }
        }
        // The scan must find more than 100 bindings, or a wrong path would pass with nothing
        // checked.
        assertTrue("only " + checked + " bindings found", checked > 100);
        assertTrue(failures.toString(), failures.isEmpty());
    }

    /** Plain layouts through inflate(inflater, parent, false); merge roots through their (inflater, parent) form. */
    private static ViewBinding inflate(Class<?> type, LayoutInflater inflater, ViewGroup parent) throws Exception {
        for (Method m : type.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (m.getName().startsWith("inflate") && p.length == 3 && p[0] == LayoutInflater.class) {
                // The three-argument form is called with attachToParent false, so the root is not
                // added to the parent.
                return (ViewBinding) m.invoke(null, inflater, parent, false);
            }
        }
        for (Method m : type.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (m.getName().startsWith("inflate") && p.length == 2 && p[0] == LayoutInflater.class) {
                // Layouts with a merge root have only this form, which must attach to the parent
                // it is given.
                return (ViewBinding) m.invoke(null, inflater, parent);
            }
        }
        // null is reported by the caller as having no inflate method.
        return null;
    }
}
