/*
 * Fixes twelve t60 values and twenty-three jy values for each instance. setFields gathers
 * candidates from the optional base h through the nested holder a, lets f1 replace them, fills
 * each remaining null from the matching superclass method, and caches the results in transient
 * fields. The final getters only return those cached values. The bitmask S records which jy values
 * are the very instances base returns, and k0 and l0 hand work to base only when their bits are
 * set.
 */
package talnolor;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Takes fields and durations from an optional base, lets the subclass override them in f1, and
 * uses the superclass value for any still null. Every value is fixed in the constructor, and again
 * after deserialisation.
 */
public abstract class n7 extends da {

    private static final long serialVersionUID = -6728465968995518215L;

    /**
     * Optional base. When it is null, nothing is copied, S stays 0, and k0, l0 and q0 never
     * consult it.
     */
    public final wv3 h;
    public final Object i;

    /**
     * Cached t60 values built by setFields; they are transient because they can be rebuilt from h
     * and f1.
     */
    public transient t60 j;
    public transient t60 k;
    public transient t60 l;
    public transient t60 m;
    public transient t60 n;
    public transient t60 o;
    public transient t60 p;
    public transient t60 q;
    public transient t60 r;
    public transient t60 s;
    public transient t60 t;
    public transient t60 u;

    /**
     * Cached jy values, filled by setFields in the same way; each getter below returns one of
     * them.
     */
    public transient jy v;
    public transient jy w;
    public transient jy x;
    public transient jy y;
    public transient jy z;
    public transient jy A;
    public transient jy B;
    public transient jy C;
    public transient jy D;
    public transient jy E;
    public transient jy F;
    public transient jy G;

    public transient jy H;
    public transient jy I;
    public transient jy J;
    public transient jy K;
    public transient jy L;
    public transient jy M;
    public transient jy N;
    public transient jy O;
    public transient jy P;
    public transient jy Q;
    public transient jy R;

    /**
     * Bit flags set by setFields: 1 when B, z, x and v are the instances base returns from t0, E0,
     * R0 and z0; 2 when w is base.y0(); 4 when N, M and H are base.b1(), G0() and W(). Zero when
     * there is no base.
     */
    public transient int S;

    public n7(wv3 base, Object param) {
        // Assigned before setFields runs, because setFields reads the base from h.
        this.h = base;
        this.i = param;
        setFields();
    }

    private void setFields() {
        wv3 base = this.h;
        // A fresh holder starts with every slot null, so a slot filled neither from base nor by f1
        // falls back to the superclass.
        n7.a fields = new n7.a();
        if (base != null) {
            fields.a(base);
        }
        // Runs after the copy, so the subclass overrides anything taken from base. It runs from
        // this constructor (and after deserialisation), before any subclass constructor body or
        // subclass fields are set, so subclass instance fields still hold their defaults here.
        f1(fields);

        // A null slot means neither base nor f1 supplied the value. The code calls super.x0()
        // rather than x0(), because x0 here is final and returns j, which is not yet set. Example:
        // base's value fails c and f1 leaves slot a null, so j takes super.x0().
        j = fields.a == null ? super.x0() : fields.a;
        k = fields.b == null ? super.S0() : fields.b;
        l = fields.c == null ? super.F0() : fields.c;
        m = fields.d == null ? super.v0() : fields.d;
        n = fields.e == null ? super.s0() : fields.e;
        o = fields.f == null ? super.a0() : fields.f;
        p = fields.g == null ? super.V0() : fields.g;
        // Slot h feeds q and slot i feeds r, which matches Y0 returning q and H0 returning r; keep
        // these pairs aligned when editing.
        q = fields.h == null ? super.Y0() : fields.h;
        r = fields.i == null ? super.H0() : fields.i;
        s = fields.j == null ? super.e1() : fields.j;
        t = fields.k == null ? super.N() : fields.k;
        u = fields.l == null ? super.f0() : fields.l;

        // jy slots m to x map onto v to G in order.
        v = fields.m == null ? super.z0() : fields.m;
        w = fields.n == null ? super.y0() : fields.n;
        x = fields.o == null ? super.R0() : fields.o;
        y = fields.p == null ? super.Q0() : fields.p;
        z = fields.q == null ? super.E0() : fields.q;
        A = fields.r == null ? super.D0() : fields.r;
        B = fields.s == null ? super.t0() : fields.s;
        C = fields.t == null ? super.U() : fields.t;
        D = fields.u == null ? super.u0() : fields.u;
        E = fields.v == null ? super.V() : fields.v;
        F = fields.w == null ? super.r0() : fields.w;
        G = fields.x == null ? super.X() : fields.x;

        H = fields.y == null ? super.W() : fields.y;
        I = fields.z == null ? super.Z() : fields.z;
        J = fields.A == null ? super.U0() : fields.A;
        K = fields.B == null ? super.W0() : fields.B;
        L = fields.C == null ? super.X0() : fields.C;
        M = fields.D == null ? super.G0() : fields.D;
        N = fields.E == null ? super.b1() : fields.E;
        O = fields.F == null ? super.d1() : fields.F;
        P = fields.G == null ? super.c1() : fields.G;
        Q = fields.H == null ? super.P() : fields.H;
        R = fields.I == null ? super.e0() : fields.I;

        // Records which fields are shared with the base, so that k0 and l0 can delegate to it.
        int flags = 0;
        // The comparisons use ==, so a bit is set only when the cached value is the very object
        // base returns, whether it came through the copy or f1 stored that same instance.
        if (base != null) {
            // Example: B, z, x and v match and N, M and H match, but w does not, so flags is 1 | 4
            // = 5.
            flags = ((B == base.t0() &&
                            z == base.E0() &&
                            x == base.R0() &&
                            v == base.z0())
                    ? 1 : 0)
                    | ((w == base.y0()) ? 2 : 0)
                    | ((N == base.b1() &&
                    M == base.G0() &&
                    H == base.W())
                    ? 4 : 0);
        }
        this.S = flags;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // This restores h and i first, so setFields can rebuild the transient values from them;
        // without setFields every getter would return null.
        in.defaultReadObject();
        setFields();
    }

    @Override
    public vy q0() {
        wv3 base = this.h;
        // Passes straight through to base and returns null when there is no base.
        return base != null ? base.q0() : null;
    }

	@Override
	public long k0(int year, int monthOfYear,
			int dayOfMonth, int millisOfDay) {
		// Mask 6 needs bits 2 and 4, so base handles the call only when w and N, M and H are
		// base's own instances. Example: S = 5 gives 5 & 6 = 4, so the superclass computes the
		// result.
		if (h != null && (S & 6) == 6) {
			return h.k0(year, monthOfYear, dayOfMonth, millisOfDay);
		} else {
			return super.k0(year, monthOfYear, dayOfMonth, millisOfDay);
		}
	}

	@Override
	public long l0(int year, int monthOfYear, int dayOfMonth,
			int hourOfDay, int minuteOfHour, int secondOfMinute,
			int millisOfSecond) {
		// Mask 5 needs bits 1 and 4, meaning B, z, x, v and N, M, H are all shared. Example: S = 6
		// gives 6 & 5 = 4, so the superclass path runs; S = 7 passes.
		if (h != null && (S & 5) == 5) {
			return h.l0(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond);
		} else {
			return super.l0(year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond);
		}
	}

    /**
     * Lets subclasses set the fields they provide; fields left null fall back
     * to the superclass.
     *
     * @param fields holds the fields
     */
    public abstract void f1(n7.a fields);

    //-----------------------------------------------------------------------

    @Override
    public final t60 x0() {
        // Each getter is final and returns a value cached by setFields, so subclasses can change
        // these values only through f1.
        return j;
    }

    @Override
    public final t60 S0() {
        return k;
    }

    @Override
    public final t60 F0() {
        return l;
    }

    @Override
    public final t60 v0() {
        return m;
    }

    @Override
    public final t60 s0() {
        return n;
    }

    @Override
    public final t60 a0() {
        return o;
    }

    @Override
    public final t60 V0() {
        return p;
    }

    @Override
    public final t60 H0() {
        // H0 returns r and Y0 returns q, the reverse of declaration order, which matches the
        // mapping in setFields.
        return r;
    }

    @Override
    public final t60 Y0() {
        return q;
    }

    @Override
    public final t60 e1() {
        return s;
    }

    @Override
    public final t60 N() {
        return t;
    }

    @Override
    public final t60 f0() {
        return u;
    }

    //-----------------------------------------------------------------------

    @Override
    public final jy X() {
        // The jy values compared for bits 1 and 2 of S (t0, E0, R0, z0 and y0) all come from this
        // group of getters.
        return G;
    }

    @Override
    public final jy r0() {
        return F;
    }

    @Override
    public final jy V() {
        return E;
    }

    @Override
    public final jy u0() {
        return D;
    }

    @Override
    public final jy t0() {
        return B;
    }

    @Override
    public final jy D0() {
        return A;
    }

    @Override
    public final jy U() {
        return C;
    }

    @Override
    public final jy R0() {
        return x;
    }

    @Override
    public final jy E0() {
        return z;
    }

    @Override
    public final jy Q0() {
        return y;
    }

    @Override
    public final jy z0() {
        return v;
    }

    @Override
    public final jy y0() {
        return w;
    }

    //-----------------------------------------------------------------------

    @Override
    public final jy Z() {
        // In this group, W, G0 and b1 are the getters compared for bit 4 of S.
        return I;
    }

    @Override
    public final jy P() {
        return Q;
    }

    @Override
    public final jy W() {
        return H;
    }

    @Override
    public final jy c1() {
        return P;
    }

    @Override
    public final jy d1() {
        return O;
    }

    @Override
    public final jy b1() {
        return N;
    }

    @Override
    public final jy e0() {
        return R;
    }

    @Override
    public final jy G0() {
        return M;
    }

    @Override
    public final jy U0() {
        return J;
    }

    @Override
    public final jy W0() {
        return K;
    }

    @Override
    public final jy X0() {
        return L;
    }

    //-----------------------------------------------------------------------

    public static final class a {

        /**
         * Slots for t60 values, read by setFields in the order a to l; null means no value has
         * been set.
         */
        public t60 a;
        public t60 b;
        public t60 c;
        public t60 d;
        public t60 e;
        public t60 f;
        public t60 g;
        public t60 h;
        public t60 i;
        public t60 j;
        public t60 k;
        public t60 l;

        /**
         * Slots for jy values, m to I, handled the same way.
         */
        public jy m;
        public jy n;
        public jy o;
        public jy p;
        public jy q;
        public jy r;
        public jy s;
        public jy t;
        public jy u;
        public jy v;
        public jy w;
        public jy x;
        public jy y;
        public jy z;
        public jy A;
        public jy B;
        public jy C;
        public jy D;
        public jy E;
        public jy F;
        public jy G;
        public jy H;
        public jy I;

        /**
         * Accepts a jy only when it is non-null and its x() returns true. A base value that fails
         * stays out of the holder, so the superclass value is used unless f1 sets the slot.
         */
        public static boolean b(jy duration) {
            if (duration == null) {
                return false;
            }
            return duration.x();
        }

        /**
         * Same test for t60, using m().
         */
        public static boolean c(t60 field) {
            if (field == null) {
                return false;
            }
            return field.m();
        }

        /**
         * Copies base's values into their slots, keeping only those that pass b or c. A rejected
         * value leaves its slot as it was, which is null for a fresh holder.
         */
        public void a(wv3 source) {
            
            t60 field;
            
            jy duration;
            
            // Each block reads one base getter and stores into the slot that setFields pairs with
            // that same getter.
            field = source.x0();
            if (c(field)) {
                a = field;
            }
            
            field = source.S0();
            if (c(field)) {
                b = field;
            }
            
            field = source.F0();
            if (c(field)) {
                c = field;
            }
            
            field = source.v0();
            if (c(field)) {
                d = field;
            }
            
            field = source.s0();
            if (c(field)) {
                e = field;
            }
            
            field = source.a0();
            if (c(field)) {
                f = field;
            }
            
            field = source.V0();
            if (c(field)) {
                g = field;
            }
            
            field = source.Y0();
            if (c(field)) {
                h = field;
            }
            
            field = source.H0();
            if (c(field)) {
                i = field;
            }
            
            field = source.e1();
            if (c(field)) {
                j = field;
            }
            
            field = source.N();
            if (c(field)) {
                k = field;
            }
            
            field = source.f0();
            if (c(field)) {
                l = field;
            }
            
            //-----------------------------------------------------------------------
            
            duration = source.z0();
            if (b(duration)) {
                m = duration;
            }
            
            duration = source.y0();
            if (b(duration)) {
                n = duration;
            }
            
            duration = source.R0();
            if (b(duration)) {
                o = duration;
            }
            
            duration = source.Q0();
            if (b(duration)) {
                p = duration;
            }
            
            duration = source.E0();
            if (b(duration)) {
                q = duration;
            }
            
            duration = source.D0();
            if (b(duration)) {
                r = duration;
            }
            
            duration = source.t0();
            if (b(duration)) {
                s = duration;
            }
            
            duration = source.U();
            if (b(duration)) {
                t = duration;
            }
            
            duration = source.u0();
            if (b(duration)) {
                u = duration;
            }
            
            duration = source.V();
            if (b(duration)) {
                v = duration;
            }
            
            duration = source.r0();
            if (b(duration)) {
                w = duration;
            }
            
            duration = source.X();
            if (b(duration)) {
                x = duration;
            }
            
            //-----------------------------------------------------------------------
            
            duration = source.W();
            if (b(duration)) {
                y = duration;
            }
            
            duration = source.Z();
            if (b(duration)) {
                z = duration;
            }
            
            duration = source.U0();
            if (b(duration)) {
                A = duration;
            }
            
            duration = source.W0();
            if (b(duration)) {
                B = duration;
            }
            
            duration = source.X0();
            if (b(duration)) {
                C = duration;
            }
            
            duration = source.G0();
            if (b(duration)) {
                D = duration;
            }
            
            duration = source.b1();
            if (b(duration)) {
                E = duration;
            }
            
            duration = source.d1();
            if (b(duration)) {
                F = duration;
            }
            
            duration = source.c1();
            if (b(duration)) {
                G = duration;
            }
            
            duration = source.P();
            if (b(duration)) {
                H = duration;
            }
            
            duration = source.e0();
            if (b(duration)) {
                I = duration;
            }
            
        }
    }
}
