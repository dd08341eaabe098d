package com.google.android.gms.internal;

/**
 * Stand-in: the shared state of the bitsliced transforms (unnamed.BitslicedTransform and
 * BitslicedTransform2), which is not served in the form they use. It holds only the fields they
 * read and write; each is a long, so one call runs their circuit on 64 bit lanes at once.
 */
public class zzca {
	public long A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P;
	public long Q, R, S, T, U, V, W, X, Y, Z, a, b, c, d, e, f;
	public long g, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v;
	public long w, x, y, z, aA, aB, aC, aD, aE, aF, aG, aH, aI, aJ, aK, aL;
	public long aM, aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY, aZ, aa, ab;
	public long ac, ad, ae, af, ag, ah, ai, aj, ak, al, am, an, ao, ap, aq, ar;
	public long as, at, au, av, aw, ax, ay, az, bA, bB, bC, bD, bE, bF, bG, bH;
	public long bI, bJ, bK, bL, bM, bN, bO, bP, bQ, bR, bS, bT, bU, bV, bW, bX;
	public long bY, bZ, ba, bb, bc, bd, be, bf, bg, bh, bi, bj, bk, bl, bm, bn;
	public long bo, bp, bq, br, bs, bt, bu, bv, bw, bx, by, bz, cA, cB, cC, cD;
	public long cE, cF, cG, ca, cb, cc, cd, ce, cf, cg, ch, ci, cj, ck, cl, cm;
	public long cn, co, cp, cq, cr, cs, ct, cu, cv, cw, cx, cy, cz;
}
