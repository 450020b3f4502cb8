/*
 * The permission model of an attendance file: the file version with its tag and org, the
 * attendance person and the assignment (employment relation), each known by its business id.
 */
package kd.wtc.wtbs.common.model.attfileauth;

public class AttFileAuth {

    private final AttFile attFile;
    private final Bo attPerson;
    private final Bo assign;

    public AttFileAuth(AttFile attFile, Bo attPerson, Bo assign) {
        this.attFile = attFile;
        this.attPerson = attPerson;
        this.assign = assign;
    }

    public AttFile getAttFile() {
        return attFile;
    }

    public Bo getAttPerson() {
        return attPerson;
    }

    public Bo getAssign() {
        return assign;
    }

    /**
     * 业务对象
     */
    public static class Bo {

        private final Long boid;

        public Bo(Long boid) {
            this.boid = boid;
        }

        public Long getBoid() {
            return boid;
        }
    }

    /**
     * 考勤档案版本
     */
    public static class AttFile extends Bo {

        private final Long vid;
        private final Bo attTag;
        private final Bo org;

        public AttFile(Long vid, Long boid, Bo attTag, Bo org) {
            super(boid);
            this.vid = vid;
            this.attTag = attTag;
            this.org = org;
        }

        public Long getVid() {
            return vid;
        }

        public Bo getAttTag() {
            return attTag;
        }

        public Bo getOrg() {
            return org;
        }
    }
}
