// Stand-in for RecyclerViewHelper's RVHViewHolder (not served by the registry here): the interface only.
package github.nisrulz.recyclerviewhelper;

public interface RVHViewHolder {
    void onItemSelected(int actionState);

    void onItemClear();
}
