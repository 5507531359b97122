/*
 * Holds the org entries of a light-app permission response as value objects. OrgDetail compares,
 * hashes and prints by both orgId and name, and a null field matches only null, so instances work
 * in sets and as map keys.
 */
package com.dornemex.eas.eclite.message.openserver;

/**
 * A light-app permission response.
 */
public class PermissionMessage {

    /** The detail of a department or group. */
    public static class OrgDetail {

        public String orgId;
        public String name;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof OrgDetail)) {
                return false;
            }
            OrgDetail other = (OrgDetail) o;
            // Equal only when both fields match; e.g. the same orgId with different names gives
            // two different details.
            return (orgId == null ? other.orgId == null : orgId.equals(other.orgId))
                    && (name == null ? other.name == null : name.equals(other.name));
        }

        @Override
        public int hashCode() {
            // Consistent with equals: null fields hash as 0, so a detail with both fields null
            // hashes to 0.
            return 31 * (orgId == null ? 0 : orgId.hashCode()) + (name == null ? 0 : name.hashCode());
        }

        @Override
        public String toString() {
            return "OrgDetail(orgId=" + orgId + ", name=" + name + ")";
        }
    }
}
