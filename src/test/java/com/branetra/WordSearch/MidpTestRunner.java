package com.branetra.WordSearch;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric loads no javax.* class in its sandbox, but the MIDP layer (javax.microedition.*) is
 * the app's own code over Android: this runner has the sandbox load it with the rest of the app.
 */
public class MidpTestRunner extends RobolectricTestRunner {
	public MidpTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder config = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(config.classNameTranslations, config.interceptedMethods, config.instrumentedPackages,
				config.instrumentedClasses, config.classesToNotAcquire, config.packagesToNotAcquire, config.classesToNotInstrument,
				config.packagesToNotInstrument, config.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
			}
		};
	}
}
