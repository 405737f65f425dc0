/*
 * Empty marker class whose Index annotation records a single module class name.
 */
package com.bumptech.glide.annotation.compiler;

@Index(modules = {"com.synevik.library.utils.image.glide.svg.SvgModule"})
public class GlideIndexer_GlideModule_com_synevik_library_utils_image_glide_svg_SvgModule {}
