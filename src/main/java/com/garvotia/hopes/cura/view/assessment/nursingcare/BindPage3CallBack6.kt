/*
 * No-op checkbox adapter callback that ignores every item click.
 */
package com.garvotia.hopes.cura.view.assessment.nursingcare

class BindPage3CallBack6: AdapterCheckBox.CallBack {
    override fun onItemClick(position: Int) {}
}
