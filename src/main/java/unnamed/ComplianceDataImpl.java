/*
 * Immutable value holding an external privacy context and a product-id origin, with a Builder that
 * collects both and creates the instance in build. Equality accepts any ComplianceData and
 * compares through its getters, so it can match other implementations. Two null fields count as
 * equal, and hashCode combines both fields.
 */
package unnamed;

import com.google.android.datatransport.cct.internal.ComplianceData;
import com.google.android.datatransport.cct.internal.ExternalPrivacyContext;

public final class ComplianceDataImpl extends ComplianceData {
    public final ExternalPrivacyContext privacyContext;
    public final ComplianceData.ProductIdOrigin productIdOrigin;

    @Override
    public ExternalPrivacyContext getPrivacyContext() {
        return this.privacyContext;
    }

    @Override
    public ComplianceData.ProductIdOrigin getProductIdOrigin() {
        return this.productIdOrigin;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ComplianceData)) {
            return false;
        }
        ComplianceData complianceData = (ComplianceData) obj;
        // The context is compared first, and productIdOrigin is checked only when the contexts
        // match. In both comparisons null matches only null.
        if (privacyContext == null ? complianceData.getPrivacyContext() == null : privacyContext.equals(complianceData.getPrivacyContext())) {
            return productIdOrigin == null ? complianceData.getProductIdOrigin() == null : productIdOrigin.equals(complianceData.getProductIdOrigin());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hashCode = privacyContext == null ? 0 : privacyContext.hashCode();
        // Starts from 0 for a null context, XORs with 1000003, multiplies by 1000003 and XORs in
        // the origin's hash; e.g. both fields null give (0 ^ 1000003) * 1000003, wrapping on int
        // overflow.
        return ((hashCode ^ 1000003) * 1000003) ^ (productIdOrigin != null ? productIdOrigin.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ComplianceData{privacyContext=" + this.privacyContext + ", productIdOrigin=" + this.productIdOrigin + "}";
    }

    public ComplianceDataImpl(ExternalPrivacyContext privacyContext, ComplianceData.ProductIdOrigin productIdOrigin) {
        this.privacyContext = privacyContext;
        this.productIdOrigin = productIdOrigin;
    }

    public static final class Builder extends ComplianceData.Builder {
        public ExternalPrivacyContext privacyContext;
        public ComplianceData.ProductIdOrigin productIdOrigin;

        @Override
        public ComplianceData build() {
            // Fields left unset stay null, because the constructor only assigns them and build
            // passes them straight through.
            return new ComplianceDataImpl(this.privacyContext, this.productIdOrigin);
        }

        @Override
        public ComplianceData.Builder setPrivacyContext(ExternalPrivacyContext privacyContext) {
            this.privacyContext = privacyContext;
            return this;
        }

        @Override
        public ComplianceData.Builder setProductIdOrigin(ComplianceData.ProductIdOrigin productIdOrigin) {
            this.productIdOrigin = productIdOrigin;
            return this;
        }
    }
}
