// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package et

/** Errors the messaging client reports (obfuscated names the app matches on). */
sealed class m_2 {
    /** An authentication error. */
    class c_2(private val cause: Throwable) : m_2() {
        fun a(): Throwable = cause
    }

    /** A message that failed to send. */
    class u_2(private val cause: Throwable) : m_2() {
        fun a(): Throwable = cause
    }

    class a_2 : m_2()
    class b_2 : m_2()
    class d_2 : m_2()
    class e_2 : m_2()
    class f_2 : m_2()
    class g_2 : m_2()
    class h_2 : m_2()
    class i_2 : m_2()
    class j_2 : m_2()
    class k_2 : m_2()
    class l_2 : m_2()
    class m_3 : m_2()
    class n_2 : m_2()
    class o_2 : m_2()
    class p_2 : m_2()
    class q_2 : m_2()
    class r_2 : m_2()
    class s_2 : m_2()
    class t_2 : m_2()
    class v_2 : m_2()
}
