/*
 * Empty marker class that only carries the BindingBuildInfo annotation.
 */
package com.welsavel.qsm.wise;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
}
