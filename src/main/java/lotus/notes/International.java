package lotus.notes;

/**
 * The International class represents the settings for currency,
 * date and time that apply to a Session.
 */
public class International extends NotesBase {

    // Reference to the parent Session. Non-NULL.
    private transient Session session;

    //------------------------------------------------------------------------

    /**
     * Required default constructor.
     */
    protected International() throws NotesException {
    }

    /**
     * Constructs an International object.
     *
     * @param sess A reference to a parent Session object.
     * @param cppObject A C++ International pointer.
     */
    protected International(Session sess, int cppObject)
        throws NotesException {
        // 21 is the object type code for an International
        super(cppObject, 21);
        // super() runs first, so the handle is wrapped before a missing Session is rejected. A
        // rejected object is never registered.
        if (sess == null) {
            throw new NotesException(
                    lotus.notes.JavaString.resource.getString(
                    "missing_session_object"));
        }
        session = sess;
        // Registering with the Session pairs with RemoveObject in finalize. This class has no
        // recycle override, so finalize is the only place here that unregisters.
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
     * Is the currency symbol a suffix?
     *
     * @return If true, the currency symbol is a suffix.
     */
    public boolean isCurrencySuffix() throws NotesException {
        // Property reads in this class take no lock on this object. Only CheckObject runs before
        // each read.
        CheckObject();
        return (PropGetBool(1660));
    }

    /**
     * Is there a space between the currency symbol and amount?
     *
     * @return If true, there is a space between the currency symbol and
     * amount.
     */
    public boolean isCurrencySpace() throws NotesException {
        CheckObject();
        return (PropGetBool(1661));
    }

    /**
     * Currency zero setting.
     *
     * @return The currency zero setting.
     */
    public boolean isCurrencyZero() throws NotesException {
        CheckObject();
        return (PropGetBool(1662));
    }

    /**
     * Time format setting: 24-hour(true) or 12-hour(false).
     *
     * @return Time format setting: 24-hour(true) or 12-hour(false).
     */
    public boolean isTime24Hour() throws NotesException {
        CheckObject();
        return (PropGetBool(1663));
    }

    /**
     * Does local time observe daylight savings time?
     *
     * @return If true, local time observes daylight savings time.
     */
    public boolean isDST() throws NotesException {
        CheckObject();
        return (PropGetBool(1664));
    }

    /**
     * Is the month first in the date (MM/DD/YY)?.
     *
     * @return If true, the month is first in the date (MM/DD/YY)?.
     */
    public boolean isDateMDY() throws NotesException {
        // The three date-order flags are separate properties. Nothing here enforces that exactly
        // one of them is true.
        CheckObject();
        return (PropGetBool(1665));
    }

    /**
     * Is the day first in the date (DD/MM/YY)?.
     *
     * @return If true, the day is first in the date (DD/MM/YY)?.
     */
    public boolean isDateDMY() throws NotesException {
        CheckObject();
        return (PropGetBool(1666));
    }

    /**
     * Is the year first in the date (YY/MM/DD)?.
     *
     * @return If true, the year is first in the date (YY/MM/DD)?.
     */
    public boolean isDateYMD() throws NotesException {
        CheckObject();
        return (PropGetBool(1667));
    }

    /**
     * Number of decimal places the user wishes displayed for currency.
     *
     * @return Number of decimal places the user wishes displayed for currency.
     */
    public int getCurrencyDigits() throws NotesException {
        CheckObject();
        // Returned as the native side reports it, with no range check.
        return (PropGetInt(1668));
    }

    /**
     * The time zone in which the user is located.
     *
     * @return The time zone in which the user is located.
     */
    public int getTimeZone() throws NotesException {
        CheckObject();
        // A raw int passed through without conversion.
        return (PropGetInt(1669));
    }

    /**
     * String representation used for times before noon.
     *
     * @return String representation used for times before noon.
     */
    public String getAMString() throws NotesException {
        CheckObject();
        // The AM and PM markers are separate properties and may differ in length.
        return (PropGetString(1670));
    }

    /**
     * String used to represent times after noon.
     *
     * @return String used to represent times after noon.
     */
    public String getPMString() throws NotesException {
        CheckObject();
        return (PropGetString(1671));
    }

    /**
     * Currency symbol.
     *
     * @return Currency symbol.
     */
    public String getCurrencySymbol() throws NotesException {
        CheckObject();
        return (PropGetString(1672));
    }

    /**
     * Symbol used to separate thousands in numbers e.g., 1,200.
     *
     * @return Symbol used to separate thousands in numbers e.g., 1,200.
     */
    public String getThousandsSep() throws NotesException {
        CheckObject();
        // Returned as a String rather than a char, so a separator of any length passes through
        // unchanged.
        return (PropGetString(1673));
    }

    /**
     * Decimal separator e.g., 12.34.
     *
     * @return Decimal separator e.g., 12.34.
     */
    public String getDecimalSep() throws NotesException {
        CheckObject();
        return (PropGetString(1674));
    }

    /**
     * Date separator e.g., 5/30/99.
     *
     * @return Date separator e.g., 5/30/99.
     */
    public String getDateSep() throws NotesException {
        CheckObject();
        return (PropGetString(1675));
    }

    /**
     * Time separator e.g., 5:30.
     *
     * @return Time separator e.g., 5:30.
     */
    public String getTimeSep() throws NotesException {
        CheckObject();
        return (PropGetString(1676));
    }

    /**
     * The String for yesterday.
     *
     * @return The String for yesterday.
     */
    public String getYesterday() throws NotesException {
        CheckObject();
        return (PropGetString(1677));
    }

    /**
     * The String for today.
     *
     * @return The String for today.
     */
    public String getToday() throws NotesException {
        CheckObject();
        return (PropGetString(1678));
    }

    /**
     * The String for tomorrow.
     *
     * @return The String for tomorrow.
     */
    public String getTomorrow() throws NotesException {
        CheckObject();
        return (PropGetString(1679));
    }
}
