/*
 * No-op checkbox adapter callback that ignores every item click.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

class BindPage3CallBack5: AdapterCheckBox.CallBack {
    override fun onItemClick(position: Int) {}
}
