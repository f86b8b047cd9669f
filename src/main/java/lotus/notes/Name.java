package lotus.notes;

/**
 * A Name interprets segments of a distinguished name into useable pieces.
 */
public class Name extends NotesBase {

    // Reference to the parent Session. Non-NULL.
    private transient Session session;

    //------------------------------------------------------------------------

    /**
     * Required default constructor.
     */
    protected Name() throws NotesException {
    }

    /**
     * Constructs a Name object.
     *
     * @param sess Session object
     * @param cppObject Name ref
     */
    protected Name(Session sess, int cppObject)
        throws NotesException {
        // 19 is the object type code for a Name
        super(cppObject, 19);
        // super() runs first, so the handle is wrapped before a missing Session is rejected. A
        // rejected Name is never registered.
        if (sess == null) {
            throw new NotesException(
                    lotus.notes.JavaString.resource.getString(
                    "missing_session_object"));
        }
        session = sess;
        // Registering with the Session pairs with RemoveObject in finalize and recycle.
        sess.AddObject(this);
    }

    /**
     * Override of finalize method for garbage collection.
     */
    public void finalize() throws NotesException {
        try {
            // An unregister failure is swallowed so the base finalize always runs.
            session.RemoveObject(this);
        } catch (NotesException ne) {
            // Fall out to super.finalize()
        } finally {
            super.finalize();
        }
    }

    /**
     * Same order as finalize, ending in the base Recycle.
     */
    public void recycle() throws NotesException {
        try {
            session.RemoveObject(this);
        } catch (NotesException ne) {
            // Fall out to super.Recycle()
        } finally {
            super.Recycle();
        }
    }

//----------------------------------------------------------------------------
// Additional methods
//

    /**
     * Returns the cppObject token for the object.
     *
     * @deprecated Implementation-specific API not for use by Notes
     * applications.
     */
    public int GetCppObj() { return super.GetCppObj(); }

    /**
     * Administration management domain name (ADMD).
     *
     * @return Administration management domain name (ADMD).
     */
    public String getADMD() throws NotesException {
        // Each getter reads one numbered property, 1620 to 1636, with no setter in this class.
        // Reads take no lock on this object, and only CheckObject runs first.
        CheckObject();
        return PropGetString(1620);
    }

    /**
     * Abbreviated form of the name.
     *
     * @return Abbreviated form of the name.
     */
    public String getAbbreviated() throws NotesException {
        CheckObject();
        return PropGetString(1621);
    }

    /**
     * Country abbreviation.
     *
     * @return Country abbreviation.
     */
    public String getCountry() throws NotesException {
        CheckObject();
        return PropGetString(1622);
    }

    /**
     * Fully qualified canonical name.
     *
     * @return Fully qualified canonical name.
     */
    public String getCanonical() throws NotesException {
        CheckObject();
        return PropGetString(1623);
    }

    public String toString() {
        String s = null;

        try {
            // Never throws. A failure in getCanonical yields null.
            s = getCanonical();
        }
        catch (Exception e) {}

        return s;
    }

    /**
     * Common name (CN).
     *
     * @return Common name (CN).
     */
    public String getCommon() throws NotesException {
        CheckObject();
        return PropGetString(1624);
    }

    /**
     * Given (first) name (G).
     *
     * @return Given (first) name (G).
     */
    public String getGiven() throws NotesException {
        CheckObject();
        return PropGetString(1625);
    }

    /**
     * Initials.
     *
     * @return Initials.
     */
    public String getInitials() throws NotesException {
        CheckObject();
        return PropGetString(1626);
    }

    /**
     * Organization name (O).
     *
     * @return Organization name (O).
     */
    public String getOrganization() throws NotesException {
        CheckObject();
        return PropGetString(1627);
    }

    /**
     * Organizational unit - level 1 (OU1).
     *
     * @return Organizational unit - level 1 (OU1).
     */
    public String getOrgUnit1() throws NotesException {
        CheckObject();
        return PropGetString(1628);
    }

    /**
     * Organizational unit - level 2 (OU2).
     *
     * @return Organizational unit - level 2 (OU2).
     */
    public String getOrgUnit2() throws NotesException {
        CheckObject();
        return PropGetString(1629);
    }

    /**
     * Organizational unit - level 3 (OU3).
     *
     * @return Organizational unit - level 3 (OU3).
     */
    public String getOrgUnit3() throws NotesException {
        CheckObject();
        return PropGetString(1630);
    }

    /**
     * Organizational unit - level 4 (OU4).
     *
     * @return Organizational unit - level 4 (OU4).
     */
    public String getOrgUnit4() throws NotesException {
        CheckObject();
        return PropGetString(1631);
    }

    /**
     * Private management domain (PRMD).
     *
     * @return Private management domain (PRMD).
     */
    public String getPRMD() throws NotesException {
        CheckObject();
        return PropGetString(1632);
    }

    /**
     * Generation suffix (I, II, Jr, Sr, etc).
     *
     * @return Generation suffix (I, II, Jr, Sr, etc).
     */
    public String getGeneration() throws NotesException {
        CheckObject();
        return PropGetString(1633);
    }

    /**
     * Surname (last) (S).
     *
     * @return Surname (last) (S).
     */
    public String getSurname() throws NotesException {
        CheckObject();
        return PropGetString(1634);
    }

    /**
     * Returns just the keyword portion of a name.
     *
     * @return Just the keyword portion of a name.
     */
    public String getKeyword() throws NotesException {
        CheckObject();
        return PropGetString(1635);
    }

    /**
     * Is the name hierarchical?
     *
     * @return If true, the name is hierarchical.
     */
    public boolean isHierarchical() throws NotesException {
        CheckObject();
        // The only non-String property on this class.
        return PropGetBool(1636);
    }
}
