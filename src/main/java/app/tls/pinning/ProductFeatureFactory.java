package app.tls.pinning;

/**
 * Builds the product's connection security features. A product with its own pins or TLS
 * settings returns its factory from ProductBase.createFeatureFactory().
 */
public interface ProductFeatureFactory {
}
