package app.tls.pinning;

/**
 * The default connection security features: those of the app's PinRegistry.
 */
public class ProductFeatureFactoryImpl implements ProductFeatureFactory {
}
