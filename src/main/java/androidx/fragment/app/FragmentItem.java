package androidx.fragment.app;

public final class FragmentItem {
}
